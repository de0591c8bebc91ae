/*
 * Posts the upgrade download notices through the system NotificationManager. Each public call
 * builds a notice with title and text and passes it to notify. On Android O and later, notify
 * first creates the channel if it is missing. Using the same id replaces the earlier notice, so
 * the progress notice can be turned into the finished one or removed.
 */
package com.mivato.me.util

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationCompat

/**
 * The download notices of the upgrade: one with a progress bar while loading, plain ones after.
 */
object UpgradeNotificationUtil {

    fun showNotificationProgress(
        context: Context, title: String, content: String, id: Int, channel: String, progress: Int, max: Int
    ) {
        // Ongoing keeps the user from swiping it away, and only-alert-once keeps the many progress
        // updates with the same id silent after the first.
        notify(context, id, channel, builder(context, title, content, channel)
            .setSmallIcon(android.R.drawable.stat_sys_download)
            .setOngoing(true)
            .setOnlyAlertOnce(true)
            .setProgress(max, progress, false))
    }

    fun showNotification(context: Context, title: String, content: String, id: Int, channel: String) {
        // Auto-cancel removes the notice when it is tapped.
        notify(context, id, channel, builder(context, title, content, channel)
            .setSmallIcon(android.R.drawable.stat_sys_download_done)
            .setAutoCancel(true))
    }

    fun cancelNotification(context: Context, id: Int) {
        manager(context).cancel(id)
    }

    private fun builder(context: Context, title: String, content: String, channel: String) =
        NotificationCompat.Builder(context, channel).setContentTitle(title).setContentText(content)

    private fun notify(context: Context, id: Int, channel: String, builder: NotificationCompat.Builder) {
        val manager = manager(context)
        // Channels exist only from Android O on. The channel id also serves as its visible name,
        // and low importance means the notice makes no sound.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager.getNotificationChannel(channel) == null) {
            manager.createNotificationChannel(NotificationChannel(channel, channel, NotificationManager.IMPORTANCE_LOW))
        }
        manager.notify(id, builder.build())
    }

    private fun manager(context: Context) =
        context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
}
