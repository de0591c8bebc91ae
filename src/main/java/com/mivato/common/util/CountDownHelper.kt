/*
 * Counts down from millisInFuture in steps of countDownInterval on a Handler. It reports each
 * remaining value to the tick callback and calls the finish callback once the count reaches zero.
 * start, stop, pause and restart set the isStop and isPause flags and post or remove message 0.
 * The handler callback checks those flags on every message, so a message that arrives after stop
 * or pause does nothing. The public control methods and the callback lock the instance, so flag
 * changes and a countdown step do not interleave.
 */
package com.mivato.common.util

import android.os.Handler
import android.os.Looper
import android.os.Message

/**
 * 倒数助手
 */
class CountDownHelper(private val millisInFuture: Long, private val countDownInterval: Long) {
    private var remainingMillis: Long = 0L
    private var isStop = true
    private var isPause = false

    fun isStop() = isStop

    fun isPause() = isPause

    private var onTickListener: ((millisUntilFinished: Long) -> Unit)? = null
    private var onFinishListener: (() -> Unit)? = null

    /**
     * Created on first use with the current thread's Looper, so the thread that first reaches the
     * handler must have a Looper or the !! throws. All later messages run on that thread.
     */
    private val handler: Handler by lazy {
        Handler(Looper.myLooper()!!, object : Handler.Callback {
            override fun handleMessage(msg: Message): Boolean {
                synchronized(this@CountDownHelper) {
                    if (isStop||isPause) {
                        return false
                    }
                    // Time is taken off in whole intervals. With 3000 and 1000, ticks report 3000
                    // at start, then 2000 and 1000, and the third message finishes at 0.
                    remainingMillis -= countDownInterval
                    if (remainingMillis <= 0) {
                        isStop = true
                        onFinishListener?.invoke()
                    } else {
                        onTickListener?.invoke(remainingMillis)
                        handler.sendMessageDelayed(handler.obtainMessage(0), countDownInterval)
                    }
                }
                return true
            }
        })
    }

    @Synchronized
   private fun start(millisInFuture: Long) {
        isStop = false
        isPause = false
        // A zero or negative duration finishes at once, without any tick.
        if (millisInFuture <= 0) {
            isStop = true
            onFinishListener?.invoke()
            return
        }
        remainingMillis = millisInFuture

        onTickListener?.invoke(millisInFuture)
        handler.sendMessageDelayed(handler.obtainMessage(0), countDownInterval)
    }

    @Synchronized
    fun start() {
        // Ignored while running or paused; only a stopped helper starts again from the full
        // millisInFuture.
        if (!isStop) return
        start(millisInFuture)
    }

    @Synchronized
    fun stop(){
        isStop = true
        handler.removeMessages(0)
    }

    @Synchronized
    fun pause(){
        if (isStop)return
        isPause = true
        handler.removeMessages(0)
    }

    @Synchronized
    fun restart(){
        // Resumes only a paused run, from remainingMillis. It ticks that value again at once and
        // then waits a full interval, so time that passed since the last tick before pause is not
        // counted.
        if(isStop||!isPause)return
        start(remainingMillis)
    }

    fun setOnTickListener(onTickListener: ((millisUntilFinished: Long) -> Unit)?):CountDownHelper{
        this.onTickListener = onTickListener
        return this
    }

    fun setOnFinishListener(onFinishListener: (() -> Unit)?):CountDownHelper{
        this.onFinishListener = onFinishListener
        return this
    }
}
