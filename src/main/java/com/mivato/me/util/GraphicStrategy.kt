/*
 * Describes a MediaStore query for the image picker. It reads the external Files collection with
 * the most recently modified rows first, and keeps only image media whose MIME type starts with
 * image/ and whose size is above zero. No selection arguments are needed because the values are
 * written into the selection text.
 */
package com.mivato.me.util

import android.net.Uri
import android.provider.MediaStore
import com.mivato.img.picker.IMediaStrategy
import com.mivato.me.bean.GraphicBean

class GraphicStrategy : IMediaStrategy<GraphicBean> {
    override fun getUri(): Uri = MediaStore.Files.getContentUri("external")

    override fun getOrder(): String = "date_modified DESC"

    override fun getSelection(): String =
        "(media_type=" + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE + ") AND (" +
    "mime_type LIKE 'image/%') AND "+MediaStore.Files.FileColumns.SIZE+">0"

    override fun getSelectionArgs(): Array<String>? = null

    override fun initBeanClass(): Class<GraphicBean>  = GraphicBean::class.java


}
