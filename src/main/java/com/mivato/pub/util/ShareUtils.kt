/*
 * Hands text or an image to other apps through ACTION_SEND intents. A bitmap is first written as
 * PNG to one fixed cache file and then shared like any file. From Android N on, the file is
 * exposed as a FileProvider content URI with a read grant, while older versions pass a plain file
 * URI. Image shares open a chooser titled 分享到, and text shares do not.
 */
package com.mivato.pub.util

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import androidx.core.content.FileProvider
import com.mivato.common.util.device.AppUtil
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream

/**
 * :Description: 分享功能
 */
object ShareUtils {

    fun systemShareText(context: Context, subject: String) {
        val shareIntent = Intent()
        shareIntent.action = Intent.ACTION_SEND
        shareIntent.putExtra(Intent.EXTRA_TEXT, subject)
        shareIntent.type = "text/plain"
        context.startActivity(shareIntent)
    }

    fun systemShareImg(context: Context, bitmap: Bitmap) {
        // Every bitmap share overwrites the same share.png, and a failed write deletes it, so the
        // exists check skips sharing after an error.
        val imgFile = saveBitmapFile(bitmap)
        if (imgFile.exists()) systemShareImg(context, imgFile)
    }

    fun systemShareImg(context: Context, file: File) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val shareIntent = Intent(Intent.ACTION_VIEW)
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            // The authority is the application id plus .fileProvider and must match a registered
            // FileProvider, or getUriForFile throws IllegalArgumentException.
            val apkUri: Uri = FileProvider.getUriForFile(
                context,
                "${AppUtil.getApplicationId()}.fileProvider",
                file
            )
            shareIntent.setDataAndType(
                apkUri,
                "application/vnd.android.package-archive"
            )
            // The action and type set from here on are what the intent carries when it starts, and
            // the file reaches the target through EXTRA_STREAM.
            shareIntent.action = Intent.ACTION_SEND
            shareIntent.putExtra(Intent.EXTRA_STREAM, apkUri)
            shareIntent.type = "image/*"
            context.startActivity(Intent.createChooser(shareIntent, "分享到"))
        } else {
            val imageUri = Uri.fromFile(file)
            val shareIntent = Intent()
            shareIntent.action = Intent.ACTION_SEND
            shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri)
            shareIntent.type = "image/*"
            context.startActivity(Intent.createChooser(shareIntent, "分享到"))
        }
    }

    /**
     * 将图片保存到本地
     */
    private fun saveBitmapFile(bitmap: Bitmap): File {
        val file = File(CacheUtil.TEMPORARY_PATH + File.separator + "share.png")
        if (!file.exists()) {
            file.parentFile.mkdirs()
            file.createNewFile()
        }
        // A write failure is logged and the file is removed, so nothing is shared.
        try {
            val ok = FileOutputStream(file).use { fos ->
                BufferedOutputStream(fos)
                    .use { bos -> bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos) }
            }
            if (!ok) file.delete()
        } catch (e: Exception) {
            e.printStackTrace()
            file.delete()
        }
        return file
    }
}
