/*
 * Supplies one of three MediaStore queries, chosen by index, through IMediaStrategy: images,
 * videos, or both from the external files table. The uri, selection and order arrays line up by
 * position, so each getter returns the entry at the same index, and initBeanClass names
 * MyMediaBean as the row type.
 */
package com.mivato.pub.view.activity.selector.model

import android.net.Uri
import android.provider.MediaStore
import com.mivato.img.picker.IMediaStrategy

/**
 * Only 0, 1 and 2 are valid; any other value throws ArrayIndexOutOfBoundsException from the
 * getters, which read the current index on every call.
 */
class MyMediaStrategy(var index: Int) : IMediaStrategy<MyMediaBean> {
    private val uri = arrayOf<Uri>(
        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
        MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
        MediaStore.Files.getContentUri("external")
    )

    /**
     * 0 keeps every image but gif; 1 keeps mp4 with size and duration above 0; 2 keeps jpeg, png
     * or mp4 with size above 0, and for mp4 also requires duration above 0.
     */
    private val selection = arrayOf(
        MediaStore.Images.Media.MIME_TYPE + "!='image/gif'",// 图像去除 gif
        MediaStore.Video.Media.MIME_TYPE + " = 'video/mp4' AND "
                + MediaStore.Video.VideoColumns.SIZE + " > 0 AND "
                + MediaStore.Video.VideoColumns.DURATION + " > 0 ",
        "(" + MediaStore.Files.FileColumns.MEDIA_TYPE + "="
                + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE
                + " OR "
                + MediaStore.Files.FileColumns.MEDIA_TYPE + "="
                + MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO
                + ") AND (" + MediaStore.MediaColumns.MIME_TYPE + " LIKE 'image/jpeg'"
                + " OR " + MediaStore.MediaColumns.MIME_TYPE + " LIKE 'image/png'"
                + " OR " + MediaStore.MediaColumns.MIME_TYPE + "='video/mp4')"
                + " AND " + MediaStore.MediaColumns.SIZE + ">0"
                + " AND (" + MediaStore.MediaColumns.MIME_TYPE + "!='video/mp4'" + " OR " +
                "(" + MediaStore.MediaColumns.MIME_TYPE + "='video/mp4'" + " AND " + MediaStore.MediaColumns.DURATION + ">0))"
    )
    /**
     * Every choice lists newest-modified items first.
     */
    private val order = arrayOf(
        MediaStore.MediaColumns.DATE_MODIFIED + " DESC",
        MediaStore.MediaColumns.DATE_MODIFIED + " DESC",
        MediaStore.MediaColumns.DATE_MODIFIED + " DESC"
    )

    override fun getUri(): Uri {
        return uri[index]
    }

    override fun getSelection(): String {
        return selection[index]
    }

    override fun getOrder(): String {
        return order[index]
    }

    /**
     * The selections carry their values as literals, so there are no placeholders to fill.
     */
    override fun getSelectionArgs(): Array<String>? {
        return null
    }

    override fun initBeanClass(): Class<MyMediaBean> {
        return MyMediaBean::class.java
    }
}
