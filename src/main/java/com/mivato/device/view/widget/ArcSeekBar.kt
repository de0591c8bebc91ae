/*
 * Draws a 270-degree ring in two passes: first the full background arc, then an arc of the same
 * shape whose sweep scales with progress. The ring sits inside the padding and half the stroke
 * width. Setting progress clamps it and asks for a redraw, so onDraw always sees a value from 0 to
 * 100.
 */
package com.mivato.device.view.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/**
 * 配网进度圆弧：灰色底弧上按 progress(0-100) 画出蓝色进度
 */
class ArcSeekBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * Android measures arc angles in degrees clockwise from 3 o'clock, so the ring runs from lower
     * left (135) to lower right (405, which is 45) and leaves a 90-degree gap at the bottom.
     */
    private val startAngle = 135f
    private val sweepAngle = 270f
    private val mRect = RectF()
    private val mPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
        strokeWidth = 12 * resources.displayMetrics.density
    }

    var progress: Int = 0
        set(value) {
            field = value.coerceIn(0, 100)
            invalidate()
        }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val half = mPaint.strokeWidth / 2
        // The stroke straddles the oval outline, so insetting by half its width keeps the thick
        // ring inside the view.
        mRect.set(paddingLeft + half, paddingTop + half, width - paddingRight - half, height - paddingBottom - half)
        mPaint.color = Color.parseColor("#E8E9EC")
        canvas.drawArc(mRect, startAngle, sweepAngle, false, mPaint)
        mPaint.color = Color.parseColor("#5A90FB")
        // Float times Int gives a float sweep, for example progress 40 gives 270 * 40 / 100 = 108
        // degrees.
        canvas.drawArc(mRect, startAngle, sweepAngle * progress / 100, false, mPaint)
    }
}
