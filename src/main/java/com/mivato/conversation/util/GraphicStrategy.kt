/*
 * Supplies the bean class, content URI, selection and sort order of a MediaStore query for images
 * and MP4 videos, with rows mapped to GraphicBean. The query targets the external Files
 * collection, so images and videos come from one table in a single query.
 */
package com.mivato.conversation.util

import android.net.Uri
import android.provider.MediaStore
import com.mivato.conversation.bean.GraphicBean
import com.mivato.img.picker.IMediaStrategy

/**
 * 包含图片和视频
 */
class GraphicStrategy : IMediaStrategy<GraphicBean> {
    override fun initBeanClass(): Class<GraphicBean> {
        return GraphicBean::class.java
    }

    override fun getUri(): Uri {
        return MediaStore.Files.getContentUri("external")
    }

    /**
     * A row passes when its media type is image or video, its MIME type is any image type or
     * video/mp4, and its size is above zero. MP4 rows also need a duration above zero. All values
     * are written inline, which is why getSelectionArgs returns null.
     */
    override fun getSelection(): String {
        return "(" + MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE + " OR " +
                MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO + ") AND " + "(" +
                MediaStore.Files.FileColumns.MIME_TYPE + " LIKE 'image/%' OR " +
                MediaStore.Files.FileColumns.MIME_TYPE + "='video/mp4') AND " +
                MediaStore.MediaColumns.SIZE + ">0 AND " +
                "(" + MediaStore.Files.FileColumns.MIME_TYPE + "!='video/mp4' OR " +
                "(" + MediaStore.Files.FileColumns.MIME_TYPE + "='video/mp4' AND " +
                MediaStore.Video.VideoColumns.DURATION + ">0))"
    }

    override fun getSelectionArgs(): Array<String>? {
        return null
    }

    override fun getOrder(): String? {
        // The most recently modified files come first.
        return MediaStore.MediaColumns.DATE_MODIFIED + " DESC"
    }
}
