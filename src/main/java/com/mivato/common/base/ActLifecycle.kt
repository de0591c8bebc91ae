/*
 * Mirrors activity creation and destruction into ActivityManager. It counts started activities to
 * detect when the app moves between foreground and background. Each transition is reported to an
 * optional listener.
 */
package com.mivato.common.base

import android.app.Activity
import android.app.Application
import android.os.Bundle

import com.mivato.common.ActivityManager
import com.mivato.common.util.log.ShowLogUtil

class ActLifecycle : Application.ActivityLifecycleCallbacks {

    // 当前应用状态，默认后台
    private var isForeground = false

    // 当前显示的activity数量
    private var countActivity = 0

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        ActivityManager.addActivity(activity)
    }

    override fun onActivityDestroyed(activity: Activity) {
        ActivityManager.removeActivity(activity)
    }

    override fun onActivityStarted(activity: Activity) {
        // The count going from 0 to 1 marks foreground. When moving from A to B, B starts before A
        // stops, so the count never reaches 0 and no transition fires.
        countActivity++
        if (countActivity == 1 && !isForeground) {
            ShowLogUtil.debug("onActivityStarted: 应用进入前台")
            isForeground = true
            handleAppState()
        }
    }

    override fun onActivityStopped(activity: Activity) {
        countActivity--
        if (countActivity <= 0 && isForeground) {
            ShowLogUtil.debug("onActivityStarted: 应用进入后台")
            isForeground = false
            handleAppState()
        }
    }

    override fun onActivityResumed(activity: Activity) {
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    /**
     * App状态监听
     */
    private lateinit var stateListener: (isRunForeground: Boolean) -> Unit

    /**
     * 设置App状态监听
     */
    fun setOnStateListener(listener: (isRunForeground: Boolean) -> Unit) {
        // Only one listener is kept; each call replaces the previous one.
        stateListener = listener
    }

    /**
     * 处理应用状态
     */
    private fun handleAppState() {
        if (this::stateListener.isInitialized) {
            stateListener.invoke(isForeground)
        }
    }

}
