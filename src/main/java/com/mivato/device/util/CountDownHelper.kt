/*
 * Holds one shared provisioning countdown timer, which is created on first request and dropped by
 * release.
 */
package com.mivato.device.util

/**
 * 配网倒计时60s 辅助工具类
 */
enum class CountDownHelper {
    SINGLETON;

    /**
     * 计时器
     */
    private var mCountDownHelper: com.mivato.common.util.CountDownHelper? = null

    /**
     * 配网总时长 60s
     */
    private val ADD_DEIVCE_TOTAL_DURATION: Long = 60 * 1000

    /**
     * totalDuration only matters when no timer is cached: after a 60000 ms call, a 30000 ms call
     * still returns the 60000 ms timer until release().
     */
    fun getCountDownHelper(totalDuration: Long = ADD_DEIVCE_TOTAL_DURATION): com.mivato.common.util.CountDownHelper {
        if (mCountDownHelper == null) {
            mCountDownHelper = com.mivato.common.util.CountDownHelper(totalDuration, 1000)
        }
        return mCountDownHelper!!
    }

    fun release() {
        mCountDownHelper = null
    }
}
