/*
 * Holds the MediaStore columns common to any media row, with each field tagged by the column that
 * fills it. The class is open, so subclasses can add their own columns.
 */
package com.mivato.img.bean

import android.provider.MediaStore

import com.mivato.img.picker.MediaColumn

/**
 * 媒体文件的公共列，MediaPicker 按 MediaColumn 注解逐行填充
 */
open class MediaBean {
    @MediaColumn(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME)
    var bucketDisplayName: String? = null

    @MediaColumn(MediaStore.MediaColumns.BUCKET_ID)
    var bucketId: String? = null

    @MediaColumn(MediaStore.MediaColumns.DATA)
    var data: String? = null

    @MediaColumn(MediaStore.MediaColumns.DISPLAY_NAME)
    var displayName: String? = null

    @MediaColumn(MediaStore.MediaColumns.SIZE)
    var size: Long = 0

    @MediaColumn(MediaStore.MediaColumns.MIME_TYPE)
    var mimeType: String? = null
}
