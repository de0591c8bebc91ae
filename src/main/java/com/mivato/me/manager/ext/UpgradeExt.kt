/*
 * Shows upgrade download status in the notification bar through UpgradeNotificationUtil: a
 * progress bar while loading, then a success or failure message. Every call passes the app name as
 * the title, the string "upgrade" and a DownLoadType code. Progress is shown against a maximum of
 * 100, so callers pass a percentage. A separate extension cancels a notification by its id.
 */
package com.mivato.me.manager.ext

import android.content.Context
import android.os.Handler

import com.mivato.me.enum_.DownLoadType
import com.mivato.me.manager.UpgradeManager
import com.mivato.me.util.UpgradeNotificationUtil
import com.mivato.pub.R

/**
 * 通知 正在下载
 */
fun notifyLoading(
    context: Context, progress: Int, handler: Handler
) {
    //更新通知栏加载进度
    UpgradeNotificationUtil.showNotificationProgress(
        context,
        context.getString(R.string.app_name),
        "正在下载最新版本$progress%",
        DownLoadType.LOADING.code,
        "upgrade",
        progress,
        100
    )
}

/**
 * 通知 下载成功
 */
fun notifySuccess(context: Context, handler: Handler) {
    // The success message is posted 500 ms later on the given handler's thread, not shown at once.
    handler.postDelayed({
        UpgradeNotificationUtil.showNotification(
            context,
            context.getString(R.string.app_name),
            "下载完成",
            DownLoadType.SUCCESS.code,
            "upgrade"
        )
    }, 500)
}

/**
 * 通知 下载失败
 */
fun notifyFailure(context: Context, handler: Handler) {
    // Like success, the failure message waits 500 ms on the handler before it is shown.
    handler.postDelayed({
        UpgradeNotificationUtil.showNotification(
            context,
            context.getString(R.string.app_name),
            "下载失败",
            DownLoadType.FAILURE.code,
            "upgrade"
        )
    }, 500)
}

/**
 * 取消通知栏显示
 */
fun UpgradeManager.cancelNotification(context: Context, manageId: Int) {
    // manageId is passed through unchanged, so it has to match the id the notification was shown
    // with.
    UpgradeNotificationUtil.cancelNotification(context, manageId)
}
