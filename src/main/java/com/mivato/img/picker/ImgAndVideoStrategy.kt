/*
 * Sets up MediaPicker to read images and videos together from the external Files table as
 * ImgAndVideoBean rows, using no selection arguments and the provider's default order.
 */
package com.mivato.img.picker

import android.net.Uri
import android.provider.MediaStore

import com.mivato.img.bean.ImgAndVideoBean

class ImgAndVideoStrategy : IMediaStrategy<ImgAndVideoBean> {
    override fun initBeanClass(): Class<ImgAndVideoBean> {
        return ImgAndVideoBean::class.java
    }

    override fun getUri(): Uri {
            return MediaStore.Files.getContentUri("external")
        }
    override fun getSelection(): String? {
            // Keeps image or video rows whose size is above zero. The last clause passes every
            // non-video row and requires duration above zero only for videos. Constants are
            // written straight into the string, so no selection arguments are needed.
            return ("(" + MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE
                    + " OR " + MediaStore.Files.FileColumns.MEDIA_TYPE + "="
                    + MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO + ")" + " AND "
                    + MediaStore.MediaColumns.SIZE + ">0"
                    + " AND "
                    + "(" + MediaStore.Files.FileColumns.MEDIA_TYPE + "!=" + MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO + " OR "
                    + "(" + MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO + " AND "
                    + MediaStore.Video.VideoColumns.DURATION + ">0)" + ")")
        }
    override fun getSelectionArgs(): Array<String>? {
            return null
        }
    override fun getOrder(): String? {
            return null
        }
}
