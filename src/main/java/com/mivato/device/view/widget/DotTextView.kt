/*
 * Widens the left padding by four dot radii when the view is built. After the text draws, it
 * paints a filled circle in the current text color, centered two radii left of where the text
 * starts and level with the middle of the first line.
 */
package com.mivato.device.view.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * 带圆点的说明文字：在首行左侧画一个与文字同色的圆点
 */
class DotTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    private val mPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val radius = 3 * resources.displayMetrics.density

    init {
        setPadding(paddingLeft + (radius * 4).toInt(), paddingTop, paddingRight, paddingBottom)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Before the first layout pass there are no lines to measure, so no dot is drawn.
        val layout = layout ?: return
        mPaint.color = currentTextColor
        val cy = paddingTop + (layout.getLineTop(0) + layout.getLineBottom(0)) / 2f
        // With a 3dp radius the gap is 12dp, and the 6dp-wide dot is centered 6dp left of the
        // text.
        canvas.drawCircle(paddingLeft - radius * 2, cy, radius, mPaint)
    }
}
