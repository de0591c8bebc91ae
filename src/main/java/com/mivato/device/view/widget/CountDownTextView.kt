/*
 * Shows a minutes:seconds countdown driven by the shared CountDownHelper. `registerCountDown`
 * starts a helper, then attaches a tick callback that rewrites the text and a finish callback that
 * shows 00:00 and calls the listener from `setOnFinishListen`. `unRegisterCountDown` stops the
 * helper.
 */
package com.mivato.device.view.widget

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

class CountDownTextView : AppCompatTextView {

    private val mPaint = Paint()

    private var mBound: Rect? = null

    private val startTime = "01:00"

    private val endTime = "00:00"   //结束计时

    private var countDownText = startTime //倒计时文字,默认从01:00开始

    constructor(context: Context)
            : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }

    private fun init() {
        mPaint.style = Paint.Style.FILL
        mPaint.strokeWidth = 8f
        mPaint.textAlign = Paint.Align.CENTER
        mPaint.textSize = 50f
        mPaint.color = Color.parseColor("#5A90FB")
        mBound = Rect()
        mPaint.getTextBounds(countDownText, 0, countDownText.length, mBound)
    }

    /**
     *  分:秒
     */
    private fun formatToMinuteSecond(totalTime: Long) {
        // The tick value is treated as milliseconds. For example, 100000 gives 100 s, so the
        // minute is 1 and the second is 40, and the text is "01:40".
        val minute = totalTime / 1000 / 60 // 分
        val second = totalTime / 1000 % 60 // 秒
        val minStr = String.format("%02d", minute) // 格式化
        val secondStr = String.format("%02d", second) // 格式化
        countDownText = "$minStr:$secondStr"
    }


    /**
     * The listener must be set before the countdown finishes, or invoking it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var onFinishListener: () -> Unit


    /**
     * 注册结束回调函数
     */
    fun setOnFinishListen(onFinishListener: () -> Unit) {
        this.onFinishListener = onFinishListener
    }

    /**
     * 注册倒计时
     */
    fun registerCountDown() {
        com.mivato.device.util.CountDownHelper.SINGLETON.getCountDownHelper(
            100000L
        )?.start()//初始化开启倒计时
        // Each chained call is skipped when getCountDownHelper returns null, so then no text
        // updates or finish callback happen.
        com.mivato.device.util.CountDownHelper.SINGLETON.getCountDownHelper(100000L)
            ?.setOnTickListener {
                formatToMinuteSecond(it)
                text = countDownText
                invalidate()
            }?.setOnFinishListener {
                text = endTime
                invalidate()
                onFinishListener.invoke()
            }?.restart()//倒计时准备后再次开启
    }

    /**
     * 取消注册倒计时
     */
    fun unRegisterCountDown() {
        // This uses getCountDownHelper's no-argument form rather than the 100000L form used when
        // registering.
        com.mivato.device.util.CountDownHelper.SINGLETON.getCountDownHelper()
            ?.stop()
    }


}
