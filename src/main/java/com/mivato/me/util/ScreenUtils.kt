/*
 * Reads the system status bar height in pixels through one lazily created instance that is guarded
 * by a lock.
 */
package com.mivato.me.util

import android.content.res.Resources
import androidx.activity.ComponentActivity

class ScreenUtils
{
    fun getStatusBarHeight(activity: ComponentActivity): Int
    {
        val resources = activity.resources
        // If the platform dimen is not found, the id is 0 and getDimensionPixelSize throws
        // Resources.NotFoundException.
        val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
        val height = resources.getDimensionPixelSize(resourceId)
        return height
    }

    companion object
    {
        val instance: ScreenUtils by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { ScreenUtils() }
    }
}
