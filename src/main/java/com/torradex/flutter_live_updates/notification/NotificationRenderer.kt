/*
 * Implements the notification sink over NotificationManagerCompat, using the application context
 * and a NotificationFactory built from the given registry. render either cancels a record that
 * should no longer show, or creates the channel, posts the built notification and, for snapshot
 * records, schedules an expiry broadcast. Failures other than a missing presentation are wrapped
 * in NotificationException.
 */
package com.torradex.flutter_live_updates.notification

import android.app.AlarmManager
import android.app.NotificationChannel
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationManagerCompat
import com.torradex.flutter_live_updates.state.LiveUpdateRecord
import com.torradex.flutter_live_updates.storage.AndroidLiveUpdatesConfiguration

class NotificationRenderer(
    context: Context,
    registry: PresentationRegistry
) : NotificationSink {
    private val context = context.applicationContext
    private val manager = NotificationManagerCompat.from(this.context)
    private val factory = NotificationFactory(this.context, registry = registry)

    override fun ensureChannel(configuration: AndroidLiveUpdatesConfiguration) {
        // Channels exist only from API 26, so older levels skip this.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
        val channel = NotificationChannel(
            configuration.channelId,
            configuration.channelName,
            configuration.importance.platformImportance
        ).apply {
            description = configuration.channelDescription
            lockscreenVisibility = configuration.lockScreenVisibility.platformValue
            setShowBadge(configuration.showBadge)
            // A null sound makes the channel silent; otherwise the platform default sound stays.
            if (!configuration.enableSound) setSound(null, null)
        }
        manager.createNotificationChannel(channel)
    }

    override fun render(record: LiveUpdateRecord, notificationId: Int, configuration: AndroidLiveUpdatesConfiguration) {
        try {
            val nowSeconds = System.currentTimeMillis() / 1000L
            // shouldDisplay is checked against the current time in seconds, and a record that
            // fails it is cancelled rather than posted.
            if (!record.shouldDisplay(nowSeconds)) {
                cancel(notificationId)
                return
            }
            ensureChannel(configuration)
            manager.notify(notificationId, factory.build(record, notificationId, configuration))
            if (record.snapshotVersion != null) {
                val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
                // Expiry values are in seconds. The alarm fires at dismissAt, or else the command
                // expiry, carrying the expired lifecycle intent, and may fire while the device is
                // idle.
                val expiresAtMillis = (record.dismissAt ?: record.lastCommand.expiresAt) * 1000L
                alarmManager.setAndAllowWhileIdle(
                    AlarmManager.RTC_WAKEUP,
                    expiresAtMillis,
                    NotificationFactory.lifecycleIntent(context, record.activityId, notificationId, expired = true)
                )
            }
        } catch (error: UnknownPresentationException) {
            throw error
        } catch (error: RuntimeException) {
            throw NotificationException("Android 通知渲染失败", error)
        }
    }

    override fun cancel(notificationId: Int) {
        try {
            manager.cancel(notificationId)
        } catch (error: RuntimeException) {
            throw NotificationException("Android 通知取消失败", error)
        }
    }
}
