/*
 * Abstracts the notification calls the plugin makes: ensuring the channel, rendering a record
 * under a notification id, and cancelling by id.
 */
package com.torradex.flutter_live_updates.notification

import com.torradex.flutter_live_updates.state.LiveUpdateRecord
import com.torradex.flutter_live_updates.storage.AndroidLiveUpdatesConfiguration

interface NotificationSink {
    fun ensureChannel(configuration: AndroidLiveUpdatesConfiguration)

    fun render(record: LiveUpdateRecord, notificationId: Int, configuration: AndroidLiveUpdatesConfiguration)

    fun cancel(notificationId: Int)
}
