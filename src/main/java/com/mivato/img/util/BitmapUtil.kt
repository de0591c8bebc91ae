/*
 * Helpers that convert, mask, rotate and compress Android bitmaps. The Drawable, Bitmap, JPEG byte
 * and file conversions stand alone. compress chains a bounds-only decode, a power-of-two sampled
 * decode, an exact scale to fit and a quality loop, then writes the file.
 */
package com.mivato.img.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable

import androidx.exifinterface.media.ExifInterface

import com.mivato.img.bean.CompressParam

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream

/**
 * Bitmap 工具类
 */
object BitmapUtil {

    /**
     * The bitmap drawn into the opaque part of the mask (both scaled to the mask's size).
     */
    fun srcIn(mask: Bitmap, bitmap: Bitmap): Bitmap {
        val result = Bitmap.createBitmap(mask.width, mask.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(result)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
        // The mask is drawn first so that SRC_IN keeps the bitmap only where the mask has alpha,
        // and the result takes the mask's alpha. The bitmap is stretched to the mask's size
        // without keeping its shape.
        canvas.drawBitmap(mask, 0f, 0f, paint)
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        canvas.drawBitmap(bitmap, null, Rect(0, 0, mask.width, mask.height), paint)
        return result
    }

    fun drawable2Bitmap(drawable: Drawable): Bitmap {
        // A BitmapDrawable's own bitmap is returned as is, not copied. Drawables with no intrinsic
        // size report -1 and are drawn into a 1x1 bitmap.
        if (drawable is BitmapDrawable && drawable.bitmap != null) return drawable.bitmap
        val width = if (drawable.intrinsicWidth > 0) drawable.intrinsicWidth else 1
        val height = if (drawable.intrinsicHeight > 0) drawable.intrinsicHeight else 1
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        drawable.setBounds(0, 0, width, height)
        drawable.draw(canvas)
        return bitmap
    }

    fun bitmap2Drawable(context: Context, bitmap: Bitmap): Drawable {
        return BitmapDrawable(context.resources, bitmap)
    }

    fun bitmap2ByteArray(bitmap: Bitmap): ByteArray {
        val out = ByteArrayOutputStream()
        // JPEG at quality 100. JPEG keeps no alpha, so transparent areas are lost.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)
        return out.toByteArray()
    }

    fun bitmap2File(bitmap: Bitmap, file: File) {
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) }
    }

    /**
     * The rotation recorded in the image's EXIF data: 0, 90, 180 or 270.
     */
    fun getDegree(path: String): Int {
        return try {
            when (ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                ExifInterface.ORIENTATION_ROTATE_90 -> 90
                ExifInterface.ORIENTATION_ROTATE_180 -> 180
                ExifInterface.ORIENTATION_ROTATE_270 -> 270
                else -> 0
            }
        } catch (e: Exception) {
            // Any read failure gives 0, and so does any orientation other than the three
            // rotations, such as a flip.
            0
        }
    }

    fun rotate(bitmap: Bitmap, degree: Int): Bitmap {
        // Multiples of 360, including 0 and -360, return the same bitmap instance. Other angles
        // give a new bitmap, with width and height swapped for 90 or 270.
        if (degree % 360 == 0) return bitmap
        val matrix = Matrix()
        matrix.postRotate(degree.toFloat())
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }

    /**
     * Scales the image down to fit param's width and height (keeping its shape), then writes it to
     * dst as JPEG, lowering the quality until the file fits param.maxSize (when that is above 0).
     */
    fun compress(src: File, dst: File, param: CompressParam) {
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(src.absolutePath, options)
        var sample = 1
        // Doubles the sample size while one more halving still leaves both sides at or above the
        // target. Example: 4000x3000 into 1080x1080 stops at 2, because 4000/4 is below 1080, so
        // it decodes about 2000x1500.
        while (options.outWidth / (sample * 2) >= param.width && options.outHeight / (sample * 2) >= param.height) {
            sample *= 2
        }
        options.inJustDecodeBounds = false
        options.inSampleSize = sample
        // If the file cannot be decoded, nothing is written to dst.
        var bitmap = BitmapFactory.decodeFile(src.absolutePath, options) ?: return
        // Continuing the example, scale is min(0.54, 0.72) = 0.54, giving 1080x810. An image
        // already within the box (scale of 1 or more) is never enlarged.
        val scale = minOf(param.width.toFloat() / bitmap.width, param.height.toFloat() / bitmap.height)
        if (scale < 1f) {
            bitmap = Bitmap.createScaledBitmap(
                bitmap, maxOf(1, (bitmap.width * scale).toInt()), maxOf(1, (bitmap.height * scale).toInt()), true)
        }
        var quality = 90
        val out = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out)
        // Starting at 90, quality drops by 10 until the output fits maxSize, but stops at 10 even
        // if the output is still too large. A maxSize of 0 keeps the first pass.
        while (param.maxSize > 0 && out.size() > param.maxSize && quality > 10) {
            quality -= 10
            out.reset()
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out)
        }
        FileOutputStream(dst).use { out.writeTo(it) }
    }
}
