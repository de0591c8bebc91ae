/*
 * Clips its children's drawing to a rounded rectangle the size of the view, with the radius taken
 * from rclRadius. A radius of 0 or less draws exactly like a plain FrameLayout.
 */
package com.mivato.common.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.FrameLayout

import com.mivato.common.R

/**
 * 圆角布局：子控件按圆角裁剪
 */
class RoundCornerLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {

    private val radius: Float
    private val path = Path()
    private val rect = RectF()

    init {
        val a = context.obtainStyledAttributes(attrs, R.styleable.RoundCornerLayout)
        radius = a.getDimension(R.styleable.RoundCornerLayout_rclRadius, 0f)
        a.recycle()
    }

    override fun dispatchDraw(canvas: Canvas) {
        if (radius <= 0f) {
            super.dispatchDraw(canvas)
            return
        }
        // The path is rebuilt on each draw from the current size, so resizing needs no extra
        // handling. The rect and path are fields so no objects are allocated while drawing.
        rect.set(0f, 0f, width.toFloat(), height.toFloat())
        path.reset()
        path.addRoundRect(rect, radius, radius, Path.Direction.CW)
        // Only the children are clipped. The view's own background is drawn before dispatchDraw,
        // and restoring to the saved count removes the clip afterwards.
        val save = canvas.save()
        canvas.clipPath(path)
        super.dispatchDraw(canvas)
        canvas.restoreToCount(save)
    }
}
