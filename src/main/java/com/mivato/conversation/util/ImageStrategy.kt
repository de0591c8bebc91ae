/*
 * Supplies a MediaStore query over the external Files collection that keeps only non-empty images
 * with an image MIME type, with rows mapped to GraphicBean.
 */
package com.mivato.conversation.util

import android.net.Uri
import android.provider.MediaStore
import com.mivato.conversation.bean.GraphicBean
import com.mivato.img.picker.IMediaStrategy

class ImageStrategy : IMediaStrategy<GraphicBean> {
    override fun initBeanClass(): Class<GraphicBean> {
        return GraphicBean::class.java
    }

    override fun getUri(): Uri {
        return MediaStore.Files.getContentUri("external")
    }

    override fun getSelection(): String {
        // Unlike GraphicStrategy there is no video clause. All values are inline, so no selection
        // arguments are needed.
        return MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE + " AND " +
                MediaStore.Files.FileColumns.MIME_TYPE + " LIKE 'image/%' AND " + MediaStore.MediaColumns.SIZE + ">0"

    }

    override fun getSelectionArgs(): Array<String>? {
        return null;
    }

    override fun getOrder(): String? {
        // A null order leaves row order to the content provider's default.
        return null
    }
}
