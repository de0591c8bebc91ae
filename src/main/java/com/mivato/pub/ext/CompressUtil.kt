/*
 * Makes a compressed copy of a file and caches it in the thumbnail directory under the original
 * file's name.
 */
@file:JvmName("CompressUtil")

package com.mivato.pub.ext

import com.mivato.img.bean.CompressParam
import com.mivato.img.util.BitmapUtil
import com.mivato.pub.util.CacheUtil
import java.io.File

fun headImgCompress(originalFile: File): File {
    val thumbFile = File(CacheUtil.IMG_THUMB_PATH + File.separator + originalFile.name)
    // A non-empty thumbnail that already exists is reused and not compressed again.
    if (thumbFile.exists() && thumbFile.length() > 0L) {
        return thumbFile
    }
    thumbFile.parentFile.mkdirs()
    thumbFile.createNewFile()

    try {
        BitmapUtil.compress(
                originalFile,
                thumbFile,
                CompressParam(1024, 1024, 57344)
        )
    } catch (e: Throwable) {
        // A failed compression leaves no partial file behind before the error is rethrown.
        thumbFile.delete()
        throw e
    }
    if (thumbFile.length() == 0L) {
        // The returned File still points to this deleted path.
        thumbFile.delete()
    }
    return thumbFile
}
