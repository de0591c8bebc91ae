/*
 * Wraps item clicks so onNotRepeatClick runs only when at least onClickInterval milliseconds, 500
 * by default, have passed since the last accepted click.
 */
package com.mivato.pub.util

import com.mivato.common.rcv.listener.OnItemClickListener
import com.mivato.common.rcv.viewholder.BaseViewHolder

/**
 * 防止重复点击
 * */
abstract class OnPreventRepeatItemClickListener<T>(private var onClickInterval : Long = MIN_CLICK_INTERVAL) : OnItemClickListener<T> {
    companion object {
        private const val MIN_CLICK_INTERVAL = 500L
    }

    private var lastOnClickTime = 0L

    override fun onClick(holder: BaseViewHolder?, itemData: T?, position: Int) {
        val currentClickTime = System.currentTimeMillis()
        // Dropped clicks leave lastOnClickTime unchanged. With 500 ms, clicks at 1000 and 1300
        // give one call, and a click at 1600 gives another.
        if (currentClickTime - lastOnClickTime < onClickInterval)
            return
        lastOnClickTime = currentClickTime
        onNotRepeatClick(holder, itemData, position)
    }

    abstract fun onNotRepeatClick(holder: BaseViewHolder?, itemData: T?, position: Int)
}
