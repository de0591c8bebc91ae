package com.mivato.pub.util

import android.app.Activity
import android.graphics.Rect

object AlmostUtils {

    /**
     * Height of the navigation bar now shown at the bottom of the activity's window (0 when hidden
     * or for null).
     */
    fun getCurrentNavigationBarHeight(activity: Activity?): Int {
        if (activity == null) return 0
        val decorView = activity.window.decorView
        val rect = Rect()
        decorView.getWindowVisibleDisplayFrame(rect)
        val height = decorView.rootView.height - rect.bottom
        return if (height > 0) height else 0
    }
}
