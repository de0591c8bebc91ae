package com.mivato.img.picker

import android.net.Uri

/**
 * Query parameters plus the bean class that MediaPicker.getData fills once per row.
 */
interface IMediaStrategy<T> {
    fun initBeanClass(): Class<T>
    val uri: Uri
    val selection: String?
    val selectionArgs: Array<String?>?
    val order: String?
}
