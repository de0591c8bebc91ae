/*
 * Drops a post when the runnable was stamped less than the interval ago; otherwise it restamps the
 * runnable and schedules it on its own handler after that same interval.
 */
package com.mivato.pub.util

import android.os.Handler

object DebounceUtil {
    private const val MIN_INTERVAL = 500L

    fun post(runnable: DebounceRunnable, interval: Long = MIN_INTERVAL) {
        val curTime = System.currentTimeMillis()
        if (curTime - runnable.lastTime < interval) {
            return
        }
        runnable.lastTime = System.currentTimeMillis()
        runnable.handler?.postDelayed(runnable, interval)
    }

    abstract class DebounceRunnable(val handler: Handler?) : Runnable {
        /**
         * Starts at construction time, so a post within the interval after creating the runnable
         * is dropped.
         */
        var lastTime: Long = System.currentTimeMillis()
    }
}
