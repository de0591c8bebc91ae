/*
 * Debounces a Runnable on its own Handler: a post within interval of the last one cancels the
 * pending run and reschedules it, so posts at 0, 300 and 600 ms run it once, at 1100 ms.
 */
package com.mivato.pub.util

import android.os.Handler

/**
 * :Description: 节流工具类
 */
object ThrottleUtil {

    private const val MIN_INTERVAL = 500L

    fun post(runnable: ThrottleRunnable, interval: Long = MIN_INTERVAL) {
        if (System.currentTimeMillis() - runnable.lastTime < interval) {
            runnable.handler?.removeCallbacks(runnable)
        }
        runnable.lastTime = System.currentTimeMillis()
        runnable.handler?.postDelayed(runnable, interval)
    }

    abstract class ThrottleRunnable(val handler: Handler?) : Runnable {
        var lastTime = System.currentTimeMillis()
    }
}
