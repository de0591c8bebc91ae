/*
 * Media entry whose duration is filled by reflection from MediaStore's duration column.
 */
package com.mivato.img.bean

import android.provider.MediaStore

import com.mivato.img.picker.MediaColumn

class ImgAndVideoBean : MediaBean() {
    @MediaColumn(MediaStore.MediaColumns.DURATION)
    val duration: Long = 0
}
