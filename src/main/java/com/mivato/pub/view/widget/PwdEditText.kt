/*
 * Draws a numeric code entry as a row of equal underlined slots, one per allowed character, and
 * paints each typed character centered above its slot. The constructor reads the slot count,
 * spacing, underline and cursor colors from the PasswordEditText styleable, then hides the
 * background and the native cursor. onDraw uses those fields on every redraw, first for the
 * underlines and then for the characters, so the slot geometry must stay the same in both passes.
 */
package com.mivato.pub.view.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.text.InputType
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText
import com.mivato.pub.R

class PwdEditText : AppCompatEditText {
    /**
     * 画笔
     */
    private val paint = Paint()
    /**
     * Number of slots, read from android:maxLength. The attrs also reach the super constructor, so
     * the same attribute limits how many characters can be typed.
     */
    private var maxLength = 1
    /**
     * 测试文本大小矩阵工具
     */
    private val textBounds = Rect()
    /**
     * 两个线条间的间距
     */
    private var itemMargin: Int = 0
    /**
     * 线条颜色
     */
    private var underlineColor : Int = 0
    /**
     * 线条高度
     */
    private var underlineHeight : Int = 0
    /**
     * 光标颜色
     */
    private var cursorColor : Int = 0

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.PasswordEditText)
        maxLength = typedArray.getInt(R.styleable.PasswordEditText_android_maxLength, 1)
        itemMargin = typedArray.getDimensionPixelSize(R.styleable.PasswordEditText_itemMargin, 0)
        underlineColor = typedArray.getColor(R.styleable.PasswordEditText_underlineColor, 0)
        // Falls back to the px1 dimension resource when no underline height is styled.
        underlineHeight = typedArray.getDimensionPixelSize(R.styleable.PasswordEditText_underlineHeight, resources.getDimensionPixelSize(R.dimen.px1))
        cursorColor = typedArray.getColor(R.styleable.PasswordEditText_cursorColor, 0)
        typedArray.recycle()
        //background使用none
        background = null
        //光标的隐藏
        isCursorVisible = false
        isFocusable = true
        //触屏模式获取焦点为true
        isFocusableInTouchMode = true
        //数字键盘
        inputType = InputType.TYPE_CLASS_NUMBER
        //抗锯齿
        paint.isAntiAlias = true
    }

    /**
     * Implement this to do your drawing.
     *
     * @param canvas the canvas on which the background will be drawn
     */
    override fun onDraw(canvas: Canvas) {

        //绘制下划线
        paint.reset()
        // reset() clears every paint setting, so anti-aliasing has to be set again before each
        // pass.
        paint.isAntiAlias = true
        paint.strokeWidth = underlineHeight.toFloat()
        //计算每个下划线的宽度
        var itemWith = (width - itemMargin * (maxLength - 1)).toFloat() / maxLength
        //计算下一个下划线左边的开始位置
        var startPosition = 0f
        // Example: width 330, itemMargin 10 and maxLength 6 give itemWith (330 - 50) / 6 ≈ 46.67,
        // and the slots start at 0, 56.67, 113.33 and so on.
        if (maxLength > 0) {
            var i = 0
            do {
                // Only the slot at index text length, the next one to fill, takes cursorColor
                // while focused. Once all slots are filled no index matches, so every line uses
                // underlineColor.
                paint.color = if (i == text!!.length && hasFocus()) {
                    cursorColor
                } else {
                    underlineColor
                }
                //画线
                canvas.drawLine(
                    startPosition,
                    (height - paint.strokeWidth),
                    startPosition + itemWith,
                    (height - paint.strokeWidth),
                    paint
                )
                startPosition += itemWith + itemMargin
                i++
            } while (i < maxLength)

        }
        //绘制文字
        if (text != null) {
            paint.reset()
            paint.isAntiAlias = true
            paint.textSize = textSize
            // Picks the text color for the current drawable state, so styled state colors still
            // apply.
            paint.color = textColors.getColorForState(drawableState, 0)
            var i = 0
            while (i < text!!.length) {
                i++
                var txtStr = text!![i - 1].toString()
                paint.getTextBounds(txtStr,0,txtStr.length,textBounds)
                // x centers the glyph over slot i - 1 using the same itemWith and itemMargin as
                // the underlines; with the numbers above, the second character is centered at
                // 23.33 + 56.67 = 80. y sets the baseline half the glyph's bound height below the
                // vertical middle.
                canvas.drawText(txtStr.toString(),0,txtStr.length,itemWith/2+(i-1)*itemWith+ (i-1)*itemMargin-paint.measureText(txtStr)/2f,height/2f+textBounds.height()/2f,paint)
            }
        }
    }
}
