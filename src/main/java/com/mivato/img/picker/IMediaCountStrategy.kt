/*
 * Gives the content URI and filter that MediaPicker.getCount uses to count rows.
 */
package com.mivato.img.picker

import android.net.Uri

interface IMediaCountStrategy {
    val uri: Uri
    val selection: String?
    val selectionArgs: Array<String?>?
}
