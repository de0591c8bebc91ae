/*
 * View helpers for throttled click listeners, showing and hiding the soft keyboard, and text
 * colour from a resource. Throttling keeps the last accepted click time and the interval in the
 * view's tags, so each view has its own window.
 */
package com.mivato.pub.ext

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.TextView

import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

import com.mivato.network.util.NetworkStateHelper
import com.mivato.pub.R
import com.mivato.pub.util.ToastUtil

/**
 * 防重复点击：同一个 View 两次有效点击至少间隔 [time] 毫秒
 */
fun <T : View> T.clickWithTrigger(time: Long = 600, block: (T) -> Unit) {
    // Stored in the view's tag before the listener is set, so clickEnable reads this interval.
    triggerDelay = time
    setOnClickListener {
        if (clickEnable()) {
            @Suppress("UNCHECKED_CAST")
            block(it as T)
        }
    }
}

/**
 * 同 [clickWithTrigger]，无网络时只提示，不执行 [block]
 */
fun <T : View> T.clickWithTriggerCheckNet(time: Long = 600, block: (T) -> Unit) {
    clickWithTrigger(time) {
        // Checked after throttling, so a click with no network still uses up the window.
        if (!NetworkStateHelper.SINGLETON.isAvailable()) {
            ToastUtil.show("网络异常，请稍后重试")
            return@clickWithTrigger
        }
        block(it)
    }
}

private var View.triggerLastTime: Long
    get() = getTag(R.id.trigger_last_time_key) as? Long ?: 0L
    set(value) = setTag(R.id.trigger_last_time_key, value)

private var View.triggerDelay: Long
    get() = getTag(R.id.trigger_delay_key) as? Long ?: 600L
    set(value) = setTag(R.id.trigger_delay_key, value)

/**
 * True (and the click time recorded) when the last accepted click on this view is at least its
 * trigger delay ago.
 */
fun View.clickEnable(): Boolean {
    val now = System.currentTimeMillis()
    // Example with 600 ms: clicks at 1000 and 1400 are 400 ms apart, which is under 600, so the
    // second is dropped; a click at 1700 passes and becomes the new last time.
    if (now - triggerLastTime >= triggerDelay) {
        triggerLastTime = now
        return true
    }
    return false
}

fun View.showKeyboard() {
    isFocusable = true
    isFocusableInTouchMode = true
    requestFocus()
    val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    imm.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT)
}

fun View.hideKeyboard() {
    val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    imm.hideSoftInputFromWindow(windowToken, 0)
}

fun TextView.setTextColorExt(context: Context, @ColorRes res: Int) {
    setTextColor(ContextCompat.getColor(context, res))
}
