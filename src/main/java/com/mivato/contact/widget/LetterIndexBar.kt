/*
 * Draws a vertical column of index entries (a star, A to Z, then #) in equal slots, highlights the
 * touched entry with a filled circle, and reports touches to one listener. onSizeChanged splits
 * the height into slots and caches one Rect per entry, which both onDraw and the touch handler
 * read, so a size pass must happen before either uses rects. dispatchTouchEvent maps the touch y
 * to an entry, stores it in curChoose and invalidates; onDraw then draws that entry highlighted.
 */
package com.mivato.contact.widget

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

import androidx.core.content.ContextCompat

import com.mivato.common.util.device.AppUtil
import com.mivato.common.util.device.ScreenUtil
import com.mivato.contact.R

import kotlin.math.max

class LetterIndexBar @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0

) : View(context, attrs, defStyleAttr) {


    /**
     * Called with true, the entry string and its cached Rect when the selection moves to a new
     * entry, and with false, an empty string and an empty Rect when the gesture ends; while it is
     * null, touches select nothing.
     */
    private var onLetterChangedListener: ((flag:Boolean,index:String,rect:Rect)->Unit)? = null
    private var mHeight = 0;

    private var mwidth = 0;
    //定义索引条显示的字母

    private val mIndexer = arrayOf(
        "☆",
        "A",
        "B",
        "C",
        "D",
        "E",
        "F",
        "G",
        "H",
        "I",
        "J",
        "K",
        "L",
        "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"
    )
    /**
     * One Rect per entry, rebuilt on each size change; the fields are not used as bounds: top
     * holds the lower edge of the entry's slot, right the text width and bottom the slot height.
     */
    private val rects: MutableList<Rect> = mutableListOf()

    //当前选中的字符索引
    private var curChoose = -1

    private val mPaint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG)
    }

    private val circlePaint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG)
    }


    init {

        mPaint.isAntiAlias = true
        // 11 sp converted to pixels, so the letters follow the user's font scale.
        mPaint.textSize = ScreenUtil.sp2px(context, 11f).toFloat()
        mPaint.color=ContextCompat.getColor(context!!,R.color.text_color_ff2e2f33)

        circlePaint.isAntiAlias = true
        circlePaint.color = ContextCompat.getColor(context, R.color.bg_color_ff4a9fff)

    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        this.mHeight = h
        this.mwidth = w

        // Integer slot height; for example h = 560 with 28 entries gives 20 px per slot, and any
        // remainder is left unused at the bottom.
        val height = h / mIndexer.size

        rects.clear()
        for (i in 0 until mIndexer.size) {
            // For entry 2 ("B") with 20 px slots this stores top 60, the slot's lower edge, and
            // bottom 20.
            rects.add(Rect(0, height * (i + 1), mPaint.measureText(mIndexer[i]).toInt(), height))
        }

    }


    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        //将字母索引列表分别显示
        initData(canvas)
    }


    /**
     * Each entry's vertical centre is rects[i].top minus half of rects[0].top, which is half a
     * slot above the slot's lower edge; with 20 px slots, "B" is centred at 60 - 10 = 50.
     */
    private fun initData(canvas: Canvas) {



        for (i in 0..mIndexer.size - 1) {

            if (curChoose != -1 && i == curChoose) {

                // The radius is the larger of half the text width and half the slot height, so the
                // circle reaches at least the slot's top and bottom.
                canvas.drawCircle(
                    mwidth / 2f,
                    rects[i].top.toFloat()-(rects[0].top).toFloat()/2,
                    (max(rects[i].right / 2.toFloat(), rects[i].bottom / 2.toFloat())),
                    circlePaint
                )
                // The paint is shared, so its colour is set for every entry: white on the
                // highlight here, the normal text colour in the other branch.
                mPaint.color=ContextCompat.getColor(context,R.color.text_color_ffffffff)
                // Entry 0 is drawn as a bitmap pinned to the top of the view instead of the star
                // character.
                if (i==0){

                    val bitmap =
                        BitmapFactory.decodeResource(AppUtil.getApplication().resources, R.drawable.ic_letter_star)

                    canvas.drawBitmap(bitmap,mwidth/2f-bitmap.width/2,0f,mPaint)
                }else{
                    // Text is centred horizontally by subtracting half its width; the baseline
                    // sits half the text width below the slot centre.
                    canvas.drawText(mIndexer[i], mwidth / 2f - rects[i].right / 2, rects[i].top/1f-(rects[0].top)/2f+rects[i].right/2, mPaint)
                }

            } else {
                mPaint.color=ContextCompat.getColor(context,R.color.text_color_ff2e2f33)
                if (i==0){

                    val bitmap =
                        BitmapFactory.decodeResource(AppUtil.getApplication().resources, R.drawable.ic_letter_star)

                    canvas.drawBitmap(bitmap,mwidth/2f-bitmap.width/2,0f,mPaint)
                }else{
                    canvas.drawText(
                        mIndexer[i],
                        mwidth / 2f - rects[i].right / 2,
                        (rects[i].top) / 1f - (rects[0].top) / 2f + rects[i].right / 2,
                        mPaint
                    )
                }

            }

        }


    }

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        val touchY = event.y

        val oldChoose = curChoose;
        // Float division, so y = 50 on a 560 px view gives 50 / 560 * 28 = 2.5, truncated to entry
        // 2; touches above or below the view fall outside 0..27 and are ignored below.
        val newChoose = (touchY / height * mIndexer.size).toInt();//点击y坐标所占总高度的比例*mIndexer数组的长度就等于点击的字母索引.

        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // Only a change of entry notifies the listener and redraws, so moving within one
                // slot sends nothing.
                if (oldChoose != newChoose) {
                    if (onLetterChangedListener != null && newChoose < mIndexer.size && newChoose >= 0) {
                        onLetterChangedListener?.invoke(true,mIndexer[newChoose],rects[newChoose])
                        curChoose = newChoose
                        invalidate()
                    }
                }
            }
            MotionEvent.ACTION_MOVE -> {
                if (oldChoose != newChoose) {
                    if (onLetterChangedListener != null && newChoose < mIndexer.size && newChoose >= 0) {
                        onLetterChangedListener?.invoke(true,mIndexer[newChoose],rects[newChoose])
                        curChoose = newChoose
                        invalidate()
                    }
                }
            }
            else -> {
                // Up, cancel and any other action clear the highlight and tell the listener the
                // gesture ended.
                curChoose = -1
                onLetterChangedListener?.invoke(false,"",Rect())
                invalidate()
            }
        }

        // Consumes every event so the view keeps receiving the rest of the gesture.
        return true;

    }


    fun setOnLetterChangedListener(listener: (flag:Boolean,index:String,rect:Rect)->Unit) {
        this.onLetterChangedListener = listener
    }


    private fun getFontWidth(paint: Paint, text: String): Float {
        return paint.measureText(text)
    }


    /**
     * Ascent is negative, so descent minus ascent gives the full line height.
     */
    private fun getFontHeight(paint: Paint): Float {
        val fontMetrics = paint.fontMetrics
        return fontMetrics.descent - fontMetrics.ascent
    }


}
