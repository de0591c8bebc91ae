/*
 * Draws a pill-shaped toggle with a white round thumb around one checked flag. Taps, code and XML
 * attributes all set that flag. A tap reaches setChecked through performClick with fromUser true,
 * and the isChecked setter reaches it with fromUser false. setChecked redraws and then tells the
 * listener. onDraw reads the flag to pick the track colour and the end the thumb sits at.
 */
package com.mivato.common.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

import com.mivato.common.R

/**
 * 开关按钮：点击切换选中状态。监听器的第二个参数表示切换是否由用户点击引起。
 */
class SwitchButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    View(context, attrs, defStyleAttr) {

    private var checked = false
    private var listener: ((isChecked: Boolean, fromUser: Boolean) -> Unit)? = null
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val rect = RectF()
    private val onColor: Int
    private val offColor: Int

    init {
        val a = context.obtainStyledAttributes(attrs, R.styleable.SwitchButton)
        onColor = a.getColor(R.styleable.SwitchButton_sbCheckedColor, 0xFF5A90FB.toInt())
        offColor = a.getColor(R.styleable.SwitchButton_sbUncheckedColor, 0xFFE2E5EB.toInt())
        // The XML state is written straight to the field before any listener can exist, so it is
        // never reported.
        checked = a.getBoolean(R.styleable.SwitchButton_sbChecked, false)
        a.recycle()
        isClickable = true
    }

    var isChecked: Boolean
        get() = checked
        set(value) = setChecked(value, false)

    private fun setChecked(value: Boolean, fromUser: Boolean) {
        // Setting the current value again does nothing: no redraw and no listener call, so the
        // listener hears only real changes.
        if (checked == value) return
        checked = value
        invalidate()
        listener?.invoke(value, fromUser)
    }

    fun setOnCheckedChangeListener(listener: (isChecked: Boolean, fromUser: Boolean) -> Unit) {
        this.listener = listener
    }

    /**
     * A tap flips the switch itself, unless a click listener is set: that listener then decides
     * (ChatSetActivity's pin switch flips it from its listener).
     */
    override fun performClick(): Boolean {
        if (!hasOnClickListeners()) setChecked(!checked, true)
        return super.performClick()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val density = resources.displayMetrics.density
        // The view asks for 50 by 30 dp; resolveSize keeps that within what the parent allows, and
        // an exact spec from the parent wins.
        setMeasuredDimension(
            resolveSize((50 * density).toInt(), widthMeasureSpec),
            resolveSize((30 * density).toInt(), heightMeasureSpec)
        )
    }

    override fun onDraw(canvas: Canvas) {
        val h = height.toFloat()
        rect.set(0f, 0f, width.toFloat(), h)
        paint.color = if (checked) onColor else offColor
        canvas.drawRoundRect(rect, h / 2, h / 2, paint)
        paint.color = 0xFFFFFFFF.toInt()
        // The thumb radius leaves a margin of h/15 inside the track: for h = 90 px, r = 45 - 6 =
        // 39.
        val r = h / 2 - h / 15
        // The thumb centre sits h/2 from the active end, so the thumb fills that rounded end of
        // the track.
        val cx = if (checked) width - h / 2 else h / 2
        canvas.drawCircle(cx, h / 2, r, paint)
    }
}
