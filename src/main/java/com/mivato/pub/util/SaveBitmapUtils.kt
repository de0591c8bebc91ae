/*
 * Writes a Bitmap as a PNG, or copies a video file as an MP4, into shared MediaStore collections
 * under a "maopao" folder, then reports the saved relative path on the main thread. Each of the
 * three methods follows the same order on a GlobalScope IO coroutine: insert a pending row, stream
 * the bytes into its URI, then either clear the pending flag or delete the row. Rows are inserted
 * with IS_PENDING set to 1 and a one-day DATE_EXPIRES, so the item is hidden from other apps while
 * it is being written, and the system can clean up a row left behind. The callback runs only after
 * a successful write and update; on failure nothing is reported.
 */
package com.mivato.pub.util

import android.content.ContentValues
import android.graphics.Bitmap
import android.os.Environment
import android.provider.MediaStore
import android.text.format.DateUtils
import com.mivato.common.util.device.AppUtil
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.OutputStream
import java.text.SimpleDateFormat
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Holds no state; each call builds its own ContentValues and resolver handle, so concurrent saves
 * share no data.
 */
object SaveBitmapUtils {
    /**
     * 将图片保存到相册
     */
    fun saveImageToDCIM(
        bm: Bitmap,
        onSucceed: (uriStr: String) -> Unit
    ) {
        // Returns at once; the disk and provider work run off the caller's thread, and the
        // launched job is not tied to any lifecycle.
        GlobalScope.launch(Dispatchers.IO) {
            val contentValue = ContentValues()
            val now = System.currentTimeMillis()
            val fileTime = TimeFormatUtil.getFileTime(System.currentTimeMillis())
            val fileName = "$fileTime.png"
            val relativePath = "${Environment.DIRECTORY_DCIM}${File.separator}${"maopao"}"
            contentValue.put(MediaStore.Images.Media.RELATIVE_PATH, relativePath)
            contentValue.put(MediaStore.Images.Media.DISPLAY_NAME, fileName)
            contentValue.put(MediaStore.Images.Media.MIME_TYPE, "image/png")
            // MediaStore date columns are in seconds, so milliseconds are divided by 1000; for now
            // = 5_000_999 this stores 5_000, and the expiry line stores (5_000_999 + 86_400_000) /
            // 1000 = 91_400.
            contentValue.put(MediaStore.Images.Media.DATE_ADDED, now / 1000)
            contentValue.put(MediaStore.Images.Media.DATE_MODIFIED, now / 1000)
            contentValue.put(MediaStore.Images.Media.DATE_EXPIRES, (now + DateUtils.DAY_IN_MILLIS) / 1000)
            contentValue.put(MediaStore.Images.Media.IS_PENDING, 1)
            val resolver = AppUtil.getApplication().contentResolver
            // insert returns null if the provider refuses the row; then both let blocks are
            // skipped and the callback never fires.
            val uri =
                resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValue)
            var saved = false
            uri?.let { systemUri ->
                val outputStream: OutputStream? = resolver.openOutputStream(systemUri)
                outputStream.use {
                    // The PNG encoder is lossless and ignores the quality of 100; saved takes the
                    // result of compress, which is false when encoding fails.
                    saved = bm.compress(Bitmap.CompressFormat.PNG, 100, outputStream)
                }
            }
            // Clearing first makes the update touch only IS_PENDING and DATE_EXPIRES, so the path,
            // name and type stay as they were inserted.
            contentValue.clear()
            contentValue.put(MediaStore.Images.Media.IS_PENDING, 0)
            // A null expiry keeps the published item from being removed as an unfinished pending
            // row.
            contentValue.putNull(MediaStore.Images.Media.DATE_EXPIRES)
            uri?.let {
                if (!saved) {
                    // Deleting the pending row keeps an empty or partial image out of the gallery;
                    // return@let then skips the update and the callback.
                    resolver.delete(uri, null, null)
                    return@let
                }
                resolver.update(
                    uri,
                    contentValue,
                    null,
                    null
                )
                // The callback is queued after the stream closes and IS_PENDING is cleared.
                GlobalScope.launch(Dispatchers.Main) {
                    // The string passed is the relative path joined to the display name, such as
                    // "DCIM/maopao/<name>.png", rather than the content URI.
                    onSucceed(relativePath + File.separator + fileName)
                }
            }
        }
    }

    /**
     * 将图片保存到相册
     */
    fun saveImageToGallery2(
        bm: Bitmap,
        onSucceed: (uriStr: String) -> Unit
    ) {
        GlobalScope.launch(Dispatchers.IO) {
            val contentValue = ContentValues()
            val now = System.currentTimeMillis()
            val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd_HH-mm-ss")
            val fileTime = simpleDateFormat.format(Date(now))
            // The name joins the second-resolution timestamp, an underscore and the raw
            // millisecond count, so two saves within the same second still get different names.
            val fileName = "$fileTime".plus("_$now") + ".png"
            val relativePath = "${Environment.DIRECTORY_DCIM}${File.separator}${"maopao"}"
            contentValue.put(MediaStore.Images.Media.RELATIVE_PATH, relativePath)
            contentValue.put(MediaStore.Images.Media.DISPLAY_NAME, fileName)
            contentValue.put(MediaStore.Images.Media.MIME_TYPE, "image/png")
            contentValue.put(MediaStore.Images.Media.DATE_ADDED, now / 1000)
            contentValue.put(MediaStore.Images.Media.DATE_MODIFIED, now / 1000)
            contentValue.put(MediaStore.Images.Media.DATE_EXPIRES, (now + DateUtils.DAY_IN_MILLIS) / 1000)
            contentValue.put(MediaStore.Images.Media.IS_PENDING, 1)
            val resolver = AppUtil.getApplication().contentResolver
            val uri =
                resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValue)
            var saved = false
            uri?.let { systemUri ->
                val outputStream: OutputStream? = resolver.openOutputStream(systemUri)
                outputStream.use {
                    saved = bm.compress(Bitmap.CompressFormat.PNG, 100, outputStream)
                }
            }
            contentValue.clear()
            contentValue.put(MediaStore.Images.Media.IS_PENDING, 0)
            contentValue.putNull(MediaStore.Images.Media.DATE_EXPIRES)
            uri?.let {
                // Performs the same publish-or-delete step as saveImageToDCIM, written as if/else
                // instead of an early return.
                if (saved) {
                    resolver.update(
                        uri,
                        contentValue,
                        null,
                        null
                    )
                    GlobalScope.launch(Dispatchers.Main) {
                        onSucceed(relativePath + File.separator + fileName)
                    }
                } else {
                    resolver.delete(uri, null, null)
                }
            }
        }
    }

    /**
     * 将视频保存到相册
     */
    fun saveVideoToDCIM(file: File, onSucceed: (uriStr: String) -> Unit) {
        // The file's bytes are copied as they are, and the MIME type and extension below are fixed
        // to MP4 whatever the file holds.
        GlobalScope.launch(Dispatchers.IO) {
            val contentValue = ContentValues()
            val now = System.currentTimeMillis()
            val fileTime = TimeFormatUtil.getFileTime(System.currentTimeMillis())
            val fileName = "$fileTime.mp4"
            // Videos go under Movies rather than DCIM, and the row is inserted into the Video
            // collection below.
            val relativePath = "${Environment.DIRECTORY_MOVIES}${File.separator}${"maopao"}"
            contentValue.put(MediaStore.Images.Media.RELATIVE_PATH, relativePath)
            contentValue.put(MediaStore.Images.Media.DISPLAY_NAME, fileName)
            contentValue.put(MediaStore.Images.Media.MIME_TYPE, "video/mp4")
            contentValue.put(MediaStore.Images.Media.DATE_ADDED, now / 1000)
            contentValue.put(MediaStore.Images.Media.DATE_MODIFIED, now / 1000)
            contentValue.put(MediaStore.Images.Media.DATE_EXPIRES, (now + DateUtils.DAY_IN_MILLIS) / 1000)
            contentValue.put(MediaStore.Images.Media.IS_PENDING, 1)
            val resolver = AppUtil.getApplication().contentResolver
            val uri =
                resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, contentValue)
            var copied = false
            uri?.let { systemUri ->
                val outputStream: OutputStream? = resolver.openOutputStream(systemUri)
                outputStream.use {
                    val inputStream = FileInputStream(file)
                    inputStream.use {
                        try {
                            val buf = ByteArray(1024)
                            var length = 0
                            // read returns the number of bytes it filled, or -1 at end of file;
                            // also stores that number in length, so only those bytes of the
                            // 1024-byte buffer are written.
                            while (inputStream.read(buf).also { length = it } != -1) {
                                outputStream?.write(buf, 0, length)
                                // Flushes after every chunk, so each block is pushed to the
                                // provider before the next read.
                                outputStream?.flush()
                            }
                            // Set only when the loop reaches end of file; an IOException during a
                            // read or write leaves it false, so the row is deleted below.
                            copied = true
                        } catch (e: IOException) {
                            e.printStackTrace()
                        }
                    }
                }
            }
            contentValue.clear()
            contentValue.put(MediaStore.Images.Media.IS_PENDING, 0)
            contentValue.putNull(MediaStore.Images.Media.DATE_EXPIRES)
            uri?.let {
                if (copied) {
                    resolver.update(
                        uri,
                        contentValue,
                        null,
                        null
                    )
                    // Posted separately to Main so the callback can touch UI; it is queued only
                    // after the update has returned.
                    GlobalScope.launch(Dispatchers.Main) {
                        onSucceed(relativePath + File.separator + fileName)
                    }
                } else {
                    resolver.delete(uri, null, null)
                }
            }
        }
    }
}
