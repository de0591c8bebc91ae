/*
 * Posts and removes system notifications and manages their channels. Callers fill a
 * NotificationUtil.Builder, and notify copies its fields into a NotificationCompat.Builder. On
 * Android 8.0 and later, notify first creates the channel named by channelId if it does not exist
 * yet, using the builder's importance, vibration and badge settings. The other functions each
 * fetch NotificationManager to cancel by id or delete one or all channels, or ask
 * NotificationManagerCompat whether notifications are enabled. Builder holds the settings with
 * defaults and chainable setters; its vibrate and sound setters edit the defaults bit mask so the
 * explicit values are not overridden.
 */
package com.mivato.pub.util

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.graphics.Bitmap
import android.media.AudioAttributes
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

/**
 * Notification消息 工具类
 */
object NotificationUtil {

    /**
     * 通知栏发送消息 及 创建渠道
     * @param context 上下文对象
     * @param builder 消息通知配置的建造者
     */

    fun notify(context: Context, builder: Builder) {
        // notify, cancel and both channel functions each look up NotificationManager afresh on
        // every call.
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // The badge icon type is fixed to the large icon whatever the builder holds. Channel-only
        // fields such as importance, showBadge and enableVibration are not used here.
        val notificationBuilder = NotificationCompat.Builder(context, builder.channelId)
                .setSmallIcon(builder.smallIcon)
                .setAutoCancel(builder.autoCancel)
                .setWhen(builder._when)
                .setContentIntent(builder.pendingIntent)
                .setTicker(builder.ticker)
                .setContentTitle(builder.title)
                .setContentText(builder.text)
                .setVibrate(builder.vibrate)
                .setSound(builder.sound)
                .setDefaults(builder.defaults)
                .setLargeIcon(builder.largeIcon)
                .setGroup(builder.group)
                .setGroupSummary(builder.groupSummary)
                .setNumber(builder.number)
                .setBadgeIconType(NotificationCompat.BADGE_ICON_LARGE)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // A channel is created only once per id. After that, its importance, vibration, badge
            // and sound come from the existing channel, so changing those builder fields for the
            // same channelId has no effect in this code unless the channel is deleted first or a
            // new channelId is used.
            if (notificationManager.getNotificationChannel(builder.channelId) == null) {
                val channel = NotificationChannel(builder.channelId, builder.channelName, builder.importance)
                channel.enableVibration(builder.enableVibration)
                channel.setShowBadge(builder.showBadge)
                // The channel sound is always the default notification ringtone with empty audio
                // attributes. builder.sound only reaches the NotificationCompat builder.
                channel.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION),
                        AudioAttributes.Builder().build())
                notificationManager.createNotificationChannel(channel)
            }
            notificationBuilder.setChannelId(builder.channelId)
        }
        // NotificationManager replaces a shown notification that has the same id, so builder.id
        // decides whether this adds a new entry or updates an existing one.
        notificationManager.notify(builder.id, notificationBuilder.build())
    }

    /**
     * 移除通知栏消息
     * @param context 上下文对象
     * @param notificationId 想要删除的通知栏消息ID
     */
    fun cancel(context: Context, notificationId: Int) {
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Takes the same id that notify received as builder.id.
        notificationManager.cancel(notificationId)
    }

    /**
     * --仅对Android 8.0以上有效--
     * 移除渠道
     * @param context 上下文对象
     * @param channelId 想要删除通知渠道的ID
     * */
    fun deleteChannel(context: Context, channelId: String) {
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Channels do not exist before 8.0, so older versions do nothing here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.deleteNotificationChannel(channelId)
        }
    }

    /**
     * --仅对Android 8.0以上有效--
     * @param context 上下文对象
     * 删除所有通知渠道
     */
    fun deleteAllChannel(context: Context) {
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Deletes every channel this app registered. The next notify recreates whatever
            // channelId it uses, with that builder's settings.
            val channels = notificationManager.notificationChannels
            for (channel in channels) {
                notificationManager.deleteNotificationChannel(channel.id)
            }
        }
    }

    /**
     * 通知是否开启
     * @param context 上下文对象
     */

    fun notificationEnabled(context: Context) : Boolean {
        // Reflects the app-wide notification switch, not the state of any single channel.
        return NotificationManagerCompat.from(context).areNotificationsEnabled()
    }


    /**
     * The four constructor values are required. channelId and channelName define the channel,
     * smallIcon is the icon resource, and id is the notification id passed to
     * NotificationManager.notify.
     */
    class Builder(internal val channelId : String, internal val smallIcon : Int,
                  internal val channelName : String, internal val id : Int) {
        internal var autoCancel : Boolean = true
        /**
         * Captured when the Builder is constructed, not when notify runs. A builder that is kept
         * and reused shows its creation time unless setWhen is called.
         */
        internal var _when : Long = System.currentTimeMillis()
        internal var pendingIntent: PendingIntent? = null
        internal var ticker : String? = null
        internal var title : String? = null
        internal var text : String? = null
        /**
         * The pattern alternates off and on durations in milliseconds.
         */
        internal var vibrate: LongArray = longArrayOf(0, 500L)
        internal var sound : Uri? = null
        /**
         * DEFAULT_ALL enables default sound, vibration and lights. setVibrate and setSound clear
         * their own bit from this mask.
         */
        internal var defaults : Int = Notification.DEFAULT_ALL
        /**
         * Used only when notify creates the channel on 8.0 and later.
         */
        internal var importance: Int = NotificationManager.IMPORTANCE_HIGH
        internal var group: String? = null  // 详情看setGroupSummary
        internal var groupSummary: Boolean = true  // 设置notification.setGroup("group") 设置是为true 否则为false
        internal var largeIcon: Bitmap? = null
        /**
         * Passed unchanged to NotificationCompat.setNumber.
         */
        internal var number = 0
        internal var showBadge = true  // 是否展示角标
        /**
         * A channel-level switch, read only when the channel is created, and separate from the
         * vibrate pattern.
         */
        internal var enableVibration = true  // 是否震动

        /**
         * 设置是否自动移除通知
         * @param autoCancel 是否自动移除
         * */
        fun setAutoCancel(autoCancel : Boolean) : Builder {
            this.autoCancel = autoCancel
            return this
        }

        /**
         * 消息发送的时间
         * @param _when 发送时间
         * */
        fun setWhen(_when : Long) : Builder {
            this._when = _when
            return this
        }

        /**
         * setTicker()
         * @param ticker 设置状态栏中的提示文字
         * */
        fun setTicker(ticker: String?) : Builder {
            this.ticker = ticker
            return this
        }

        /**
         * setContentTitle()
         * @param title 设置通知的标题
         * */
        fun setTitle(title: String?) : Builder {
            this.title = title
            return this
        }

        /**
         * setContentText()
         * @param text 设置通知的内容
         * */
        fun setText(text: String?) : Builder {
            this.text = text
            return this
        }

        /**
         * 设置点击通知栏跳转的Activity
         * @param pendingIntent 点击通知时触发的意图
         * */
        fun setPendingIntent(pendingIntent: PendingIntent?): Builder {
            this.pendingIntent = pendingIntent
            return this
        }

        /**
         * setVibrate()
         * 设置震动（此方法也可使用defaults）
         * @param vibrate 参数:第一个参数:先静止0ms，第二个参数:震动500ms 是一个数值
         * */
        fun setVibrate(vibrate : LongArray) : Builder {
            this.vibrate = vibrate
            // Clears DEFAULT_VIBRATE so the default vibration does not override this pattern.
            // Starting from DEFAULT_ALL, with all bits set, the result keeps sound and lights.
            // Calling setDefaults afterwards replaces the mask and can bring the default vibration
            // back.
            this.defaults = this.defaults and Notification.DEFAULT_VIBRATE.inv()
            return this
        }

        /**
         * setSound()
         * 设置提示音 （此方法也可使用defaults）
         * @param sound 提示音 （此参数缺省  表示使用同种数据类型defaults默认值）
         * */
        fun setSound(sound : Uri) : Builder {
            this.sound = sound
            // Clears DEFAULT_SOUND so the default sound does not override this URI. Its order
            // relative to setDefaults matters in the same way.
            this.defaults = this.defaults and Notification.DEFAULT_SOUND.inv()
            return this
        }

        /**
         * setDefaults()
         * 设置提示方式（震动、声音）（此方法也可使用使用vibrate和sound）
         * @param defaults 提示方式
         * */
        fun setDefaults(defaults: Int) : Builder {
            // Replaces the whole mask, undoing any bits cleared by earlier setVibrate or setSound
            // calls.
            this.defaults = defaults
            return this
        }


        /**
         * importance
         * 设置优先级 Android 8.0以上可用，否则优先级通过setDefaults()设置  关于重要性的级别和优先级为NOTIFICATION_PRIORITY_DEFAULT (0)
         * @param importance 通道的重要程度 优先级 Android 8.0以上可用，否则优先级通过setDefaults()设置
         * 重要性的级别有5个：
         * IMPORTANCE_NONE  IMPORTANCE_MIN    IMPORTANCE_LOW    IMPORTANCE_DEFAULT    IMPORTANCE_HIGH
         * IMPORTANCE_UNSPECIFIED                                                      IMPORTANCE_MAX
         * IMPORTANCE_UNSPECIFIED对应关系 NOTIFICATION_PRIORITY_DEFAULT
         * IMPORTANCE_NONE
         * IMPORTANCE_MIN    NOTIFICATION_PRIORITY_MIN
         * IMPORTANCE_LOW    NOTIFICATION_PRIORITY_LOW
         * IMPORTANCE_DEFAULT   NOTIFICATION_PRIORITY_DEFAULT
         * IMPORTANCE_HIGH     NOTIFICATION_PRIORITY_HIGH
         * IMPORTANCE_MAX     NOTIFICATION_PRIORITY_MAX
         * */
        fun setImportance(importance : Int) : Builder {
            this.importance = importance
            return this
        }

        /**
         * 设置分组
         * @param group 分组名
         * */
        fun setGroup(group : String?) : Builder {
            this.group = group
            return this
        }

        /**
         * 设置成分组的概要
         * @param groupSummary 设置notification.setGroup("group") 设置是为true 否则为false 其实主要就是会多出概要的icon和title
         * 具体的样式还要做进一步的试验
         * */
        fun setGroupSummary(groupSummary : Boolean) : Builder {
            // Defaults to true, so each notification is posted as a group summary unless this is
            // set to false.
            this.groupSummary = groupSummary
            return this
        }

        /**
         * 设置通知的大图标  Android 3.0以上可用
         * @param largeIcon 大图标
         * */
        fun setLargeIcon(largeIcon: Bitmap?) : Builder {
            this.largeIcon = largeIcon
            return this
        }

        fun setNumber(number: Int) : Builder {
            this.number = number
            return this
        }

        /**
         * 是否展示角标
         * @param showBadge 是否展示角标
         * */
        fun setShowBadge(showBadge: Boolean) : Builder {
            // Read only when notify first creates the channel on 8.0 and later.
            this.showBadge = showBadge
            return this
        }

        /**
         * 是否震动
         * @param enableVibration
         */
        fun setEnableVibration(enableVibration: Boolean) : Builder{
                this.enableVibration = enableVibration
            return this
        }

    }
}
