/*
 * Draws a fixed number of underlined cells, one per character, instead of a normal edit box. The
 * init block reads the cell count, gap, underline and cursor styling from XML, hides the
 * background and system cursor, and limits input to numbers. onDraw splits the width into equal
 * cells and draws each cell's underline. It marks the next empty cell in the cursor colour while
 * the view has focus, then centres each typed character over its own cell.
 */
package com.mivato.login.view.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.text.InputType
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatEditText

import com.mivato.login.R

/**
 * 密码输入框
 */
class PwdEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0) : AppCompatEditText(context, attrs, defStyleAttr) {
    /**
     * Shared by every onDraw pass and reset at the start of each pass so settings from the text
     * pass don't leak into the underline pass.
     */
    private val paint: Paint = Paint()

    /**
     * 默认大小1
     */
    private var maxLength: Int = 1

    /**
     * 文本边界
     */
    private val textBounds: Rect = Rect()

    /**
     * 间隔
     */
    private var itemMargin: Int = 0

    /**
     * 下划线颜色
     */
    private var underlineColor: Int = 0

    /**
     * 下划线高度
     */
    private var underlineHeight: Int = 0
    /**
     * 光标颜色
     */
    private var cursorColor: Int = 0

    /**
     * Each value comes from the PasswordEditText styleable; underlineHeight falls back to the px1
     * dimension when not set in XML.
     */
    init {
        val array = context.obtainStyledAttributes(attrs, R.styleable.PasswordEditText)
        maxLength = array.getInt(R.styleable.PasswordEditText_android_maxLength, 1)
        itemMargin = array.getDimensionPixelSize(R.styleable.PasswordEditText_itemMargin, 0)
        underlineColor = array.getColor(R.styleable.PasswordEditText_underlineColor, 0)
        underlineHeight =
            array.getDimensionPixelSize(R.styleable.PasswordEditText_underlineHeight, resources.getDimensionPixelSize(R.dimen.px1))
        cursorColor = array.getColor(R.styleable.PasswordEditText_cursorColor, 0)

        // The attributes are all copied into fields before recycle, so nothing reads the array
        // afterwards.
        array.recycle()
        // 去掉默认背景
        background = null
        // The real cursor is hidden because onDraw paints the cursor position as a coloured
        // underline instead.
        isCursorVisible = false
        isFocusable = true
        isFocusableInTouchMode = true
        // 输入法方式
        inputType = InputType.TYPE_CLASS_NUMBER
        paint.isAntiAlias = true
    }

    constructor(context: Context) : this(context, null)

    /**
     * super.onDraw is not called, so the default text and cursor drawing never appear; everything
     * visible comes from this method.
     */
    override fun onDraw(canvas: Canvas) {
        paint.reset()
        paint.isAntiAlias = true
        // 下划线的高度
        paint.strokeWidth = underlineHeight.toFloat()
        // 每一格的宽
        val mWidth = (width - itemMargin * (maxLength - 1)).toFloat() / maxLength
        var startX = 0f
        for (i in 0 until maxLength) {
            // Highlights the first empty cell: with 2 characters typed, cell 2 gets cursorColor;
            // once the text fills all cells, no cell is highlighted.
            if (i == text?.length && hasFocus()) {
                paint.color = cursorColor
            } else {
                paint.color = underlineColor
            }
            // 距离底部的距离
            canvas.drawLine(startX, height - paint.strokeWidth, startX + mWidth, height - paint.strokeWidth, paint)
            startX += mWidth + itemMargin
        }

        if (text != null) {
            paint.reset()
            paint.isAntiAlias = true
            // 字体大小
            paint.textSize = textSize
            // 字体颜色
            paint.color = textColors.getColorForState(drawableState, 0)

            for (i in 0 until text!!.length) {
                val item = text.toString()[i].toString()
                paint.getTextBounds(item, 0, item.length, textBounds)
                // 文本宽度
                val itemWidth = paint.measureText(item)
                // 按每一格的宽度来显示
                val x = itemMargin * i + i * mWidth + mWidth / 2 - itemWidth / 2
                // 文本距离底部的高度，让文本垂直居中
                val y = height / 2f + textBounds.height() / 2f
                canvas.drawText(item, 0, item.length, x, y, paint)
            }
        }
    }
}
