package com.mivato.pub.util

import android.graphics.Bitmap

/**
 * Scales the bitmap to exactly width × height; with recycle, the source is recycled when a new
 * bitmap was made.
 */
fun scaleBitmap(bitmap: Bitmap, width: Int, height: Int, recycle: Boolean): Bitmap {
    val scaled = Bitmap.createScaledBitmap(bitmap, width, height, true)
    if (recycle && scaled != bitmap) bitmap.recycle()
    return scaled
}
