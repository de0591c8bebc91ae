/*
 * Builds its children in code from the view's attributes. The image sits in a FrameLayout with a
 * hidden badge text over it, and that frame and the text view are added to this LinearLayout in
 * that order. setUnreadCount later only toggles and fills the badge. Selection reaches both
 * children because ViewGroup passes setSelected down to them.
 */
package com.mivato.common.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.mivato.common.R

/**
 * 图片 + 文字的组合控件（如底部标签），图片右上角可显示未读数。
 * 选中状态会传给图片和文字，二者可用 selector 资源区分选中与否。
 */
class DrawableTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    LinearLayout(context, attrs, defStyleAttr) {

    val ivImg: ImageView = ImageView(context)
    val tvText: TextView = TextView(context)
    private val tvUnread: TextView = TextView(context)

    init {
        gravity = Gravity.CENTER
        val a = context.obtainStyledAttributes(attrs, R.styleable.DrawableTextView)
        // Orientation defaults to vertical, which puts the image above the text. Without
        // dtvImgSize the image is WRAP_CONTENT and keeps its drawable's size.
        val orientation = a.getInt(R.styleable.DrawableTextView_dtvOrientation, VERTICAL)
        val imgSize = a.getDimensionPixelSize(R.styleable.DrawableTextView_dtvImgSize, LayoutParams.WRAP_CONTENT)
        ivImg.setImageDrawable(a.getDrawable(R.styleable.DrawableTextView_dtvImg))
        tvText.text = a.getText(R.styleable.DrawableTextView_dtvText)
        a.getColorStateList(R.styleable.DrawableTextView_dtvTextColor)?.let { tvText.setTextColor(it) }
        if (a.hasValue(R.styleable.DrawableTextView_dtvTextSize)) {
            // getDimension already returns pixels, so the size is set in px to avoid scaling it
            // again as sp.
            tvText.setTextSize(TypedValue.COMPLEX_UNIT_PX, a.getDimension(R.styleable.DrawableTextView_dtvTextSize, 0f))
        }
        val spacing = a.getDimensionPixelSize(R.styleable.DrawableTextView_dtvSpacing, 0)
        // Every attribute is read into locals before recycle, since the TypedArray must not be
        // used after it.
        a.recycle()
        setOrientation(orientation)

        // The badge sits over the image's top-right corner.
        val imgFrame = FrameLayout(context)
        imgFrame.addView(ivImg, FrameLayout.LayoutParams(imgSize, imgSize, Gravity.CENTER))
        tvUnread.setTextColor(Color.WHITE)
        tvUnread.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f)
        tvUnread.gravity = Gravity.CENTER
        tvUnread.background = GradientDrawable().apply {
            setColor(0xFFF04B3E.toInt())
            // A radius far above the badge's height rounds the ends fully, giving a circle for one
            // digit and a pill for longer counts.
            cornerRadius = 100f
        }
        tvUnread.visibility = View.GONE
        imgFrame.addView(tvUnread, FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP or Gravity.END))
        addView(imgFrame, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        val textParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        // The spacing goes between image and text: a top margin on the text when stacked, and a
        // left margin when side by side.
        if (orientation == VERTICAL) textParams.topMargin = spacing else textParams.leftMargin = spacing
        addView(tvText, textParams)
    }

    /**
     * Shows the count on the badge; 0 or less hides it.
     */
    fun setUnreadCount(count: Int) {
        if (count <= 0) {
            tvUnread.visibility = View.GONE
        } else {
            // The count is shown in full, with no upper limit: 1000 appears as "1000".
            tvUnread.text = count.toString()
            tvUnread.visibility = View.VISIBLE
        }
    }
}
