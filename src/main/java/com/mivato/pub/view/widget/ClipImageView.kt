/*
 * Image view for cropping that shades everything outside a centred crop window and outlines the
 * window. The window is set by setCropWindowSize and otherwise covers the whole view. The image is
 * placed by drawMatrix under the MATRIX scale type: resetMatrix fits it to cover the window, and
 * drags and pinches change the matrix before applyMatrix pulls the image back over the window.
 * cropBitmap draws through the same matrix, shifted so the window's corner sits at the origin.
 */
package com.mivato.pub.view.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import androidx.appcompat.widget.AppCompatImageView

/**
 * 裁剪图片控件：中间是裁剪框，图片可拖动、双指缩放，始终铺满裁剪框；[cropBitmap] 为框内的图片。
 */
class ClipImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageView(context, attrs) {

    private var cropWidth = 0
    private var cropHeight = 0
    private val cropRect = RectF()
    private val drawMatrix = Matrix()
    private val shadePaint = Paint().apply { color = 0x99000000.toInt() }
    private val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = 0xFFFFFFFF.toInt()
        style = Paint.Style.STROKE
        strokeWidth = 2f
    }
    private var lastX = 0f
    private var lastY = 0f
    private val scaleDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            drawMatrix.postScale(detector.scaleFactor, detector.scaleFactor, detector.focusX, detector.focusY)
            applyMatrix()
            return true
        }
    })

    init {
        scaleType = ScaleType.MATRIX
    }

    /**
     * A size of zero or less means the whole view in that direction; larger sizes are clamped to
     * the view.
     */
    fun setCropWindowSize(width: Int, height: Int) {
        cropWidth = width
        cropHeight = height
        requestLayout()
        // requestLayout only schedules a layout pass, so resetMatrix uses the current size;
        // onSizeChanged refits the image if the size then changes.
        resetMatrix()
    }

    /**
     * The part of the image inside the crop window, at the window's size; null without an image.
     */
    val cropBitmap: Bitmap?
        get() {
            val d = drawable ?: return null
            if (cropRect.isEmpty) return null
            // Example: a 300 by 200 window gives a 300 by 200 bitmap, whatever the image's own
            // resolution.
            val bitmap = Bitmap.createBitmap(cropRect.width().toInt(), cropRect.height().toInt(), Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            canvas.translate(-cropRect.left, -cropRect.top)
            canvas.concat(drawMatrix)
            d.draw(canvas)
            return bitmap
        }

    override fun setImageDrawable(drawable: Drawable?) {
        super.setImageDrawable(drawable)
        // The super constructor may set the image before this class's fields exist.
        @Suppress("SENSELESS_COMPARISON")
        if (cropRect == null) return
        resetMatrix()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        resetMatrix()
    }

    private fun updateCropRect() {
        // Example: a 1080 by 1920 view with a 600 by 600 window gives the rect from 240, 660 to
        // 840, 1260.
        val w = if (cropWidth > 0) minOf(cropWidth, width) else width
        val h = if (cropHeight > 0) minOf(cropHeight, height) else height
        val left = (width - w) / 2f
        val top = (height - h) / 2f
        cropRect.set(left, top, left + w, top + h)
    }

    /**
     * The image scaled to just cover the crop window, centred on it.
     */
    private fun resetMatrix() {
        updateCropRect()
        val d = drawable ?: return
        if (d.intrinsicWidth <= 0 || d.intrinsicHeight <= 0 || cropRect.isEmpty) return
        // The larger ratio makes both sides reach the window. Example: a 400 by 200 image in a 300
        // by 300 window gives max(0.75, 1.5) = 1.5, so the image is drawn at 600 by 300.
        val scale = maxOf(cropRect.width() / d.intrinsicWidth, cropRect.height() / d.intrinsicHeight)
        drawMatrix.reset()
        drawMatrix.postScale(scale, scale)
        drawMatrix.postTranslate(
            cropRect.centerX() - d.intrinsicWidth * scale / 2,
            cropRect.centerY() - d.intrinsicHeight * scale / 2
        )
        applyMatrix()
    }

    /**
     * Keeps the image covering the crop window, then shows it.
     */
    private fun applyMatrix() {
        val d = drawable
        if (d != null && !cropRect.isEmpty) {
            val bounds = RectF(0f, 0f, d.intrinsicWidth.toFloat(), d.intrinsicHeight.toFloat())
            drawMatrix.mapRect(bounds)
            // After a pinch has shrunk the image below the window size, it is scaled up about the
            // window centre just enough to cover the window, and its mapped bounds are recomputed.
            if (bounds.width() < cropRect.width() || bounds.height() < cropRect.height()) {
                val s = maxOf(cropRect.width() / bounds.width(), cropRect.height() / bounds.height())
                drawMatrix.postScale(s, s, cropRect.centerX(), cropRect.centerY())
                bounds.set(0f, 0f, d.intrinsicWidth.toFloat(), d.intrinsicHeight.toFloat())
                drawMatrix.mapRect(bounds)
            }
            var dx = 0f
            var dy = 0f
            // Each side is snapped to the window edge it left uncovered. Since the image now
            // covers the window, at most one side of each pair needs this.
            if (bounds.left > cropRect.left) dx = cropRect.left - bounds.left
            if (bounds.right < cropRect.right) dx = cropRect.right - bounds.right
            if (bounds.top > cropRect.top) dy = cropRect.top - bounds.top
            if (bounds.bottom < cropRect.bottom) dy = cropRect.bottom - bounds.bottom
            drawMatrix.postTranslate(dx, dy)
        }
        imageMatrix = drawMatrix
        invalidate()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        scaleDetector.onTouchEvent(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                lastX = event.x
                lastY = event.y
            }
            // Only a single finger drags; while a pinch is in progress, the scale detector moves
            // the image instead.
            MotionEvent.ACTION_MOVE -> if (!scaleDetector.isInProgress && event.pointerCount == 1) {
                drawMatrix.postTranslate(event.x - lastX, event.y - lastY)
                applyMatrix()
                lastX = event.x
                lastY = event.y
            }
            MotionEvent.ACTION_POINTER_UP -> {
                // When a finger lifts, the drag continues from a remaining pointer so the image
                // does not jump; index 1 is used when pointer 0 is the one lifted.
                val index = if (event.actionIndex == 0) 1 else 0
                lastX = event.getX(index)
                lastY = event.getY(index)
            }
        }
        return true
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (cropRect.isEmpty) return
        val shade = Path().apply {
            // The window rect is wound opposite to the outer rect, so under the default non-zero
            // fill it is left as an unshaded hole.
            addRect(0f, 0f, width.toFloat(), height.toFloat(), Path.Direction.CW)
            addRect(cropRect, Path.Direction.CCW)
        }
        canvas.drawPath(shade, shadePaint)
        canvas.drawRect(cropRect, borderPaint)
    }
}
