package com.mivato.common.util

import android.view.View

/**
 * View工具类扩展
 */
object ViewExtension {

    private const val MIN_CLICK_INTERVAL = 500L

    /**
     * View防止重复点击扩展
     */
    fun View.setOnPreventRepeatClickListener(
        onClickInterval: Long = MIN_CLICK_INTERVAL,
        onPreventRepeatOnClickListener: (View) -> Unit
    ) {
        // Starts at 0, so the first click always passes. Each call keeps its own timestamp.
        var lastOnClickTime = 0L
        setOnClickListener {
            val currentTime = System.currentTimeMillis()
            val clickInterval = currentTime - lastOnClickTime
            if (clickInterval < onClickInterval) return@setOnClickListener
            lastOnClickTime = currentTime
            onPreventRepeatOnClickListener(it)
        }
    }
}
