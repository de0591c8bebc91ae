/*
 * Base click listener that drops clicks arriving within onClickInterval of the last accepted
 * click, 500 ms by default, and passes the rest to onNotRepeatClick.
 */
package com.mivato.common.util

import android.view.View

/**
 * 防止View重复点击处理 间隔小于[onClickInterval]时间的点击事件将会拦截
 */
abstract class OnPreventRepeatClickListener @JvmOverloads constructor(private var onClickInterval: Long = MIN_CLICK_INTERVAL) :
    View.OnClickListener {

    private var lastOnClickTime = 0L

    companion object {
        private const val MIN_CLICK_INTERVAL = 500L
    }

    abstract fun onNotRepeatClick(v: View?)

    override fun onClick(v: View?) {
        val currentTime = System.currentTimeMillis()
        val clickInterval = currentTime - lastOnClickTime
        // Dropped clicks don't move the timestamp: with clicks at 0, 300 and 600 ms, only 0 and
        // 600 pass.
        if (clickInterval < onClickInterval) return
        lastOnClickTime = currentTime
        onNotRepeatClick(v)
    }
}
