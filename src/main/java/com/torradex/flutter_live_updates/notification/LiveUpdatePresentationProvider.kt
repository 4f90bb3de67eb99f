/*
 * Defines the contract for one presentation. It names the scene it serves and lists the route
 * paths and properties it allows. It turns a record and a shared base builder into a public or
 * redacted notification.
 */
package com.torradex.flutter_live_updates.notification

import android.app.Notification
import android.content.Context
import androidx.core.app.NotificationCompat
import com.torradex.flutter_live_updates.state.LiveUpdateRecord

interface LiveUpdatePresentationProvider {
    val presentationType: String
    val activityType: String
    val allowsPromotedOngoing: Boolean
    val allowedRoutePaths: Set<String>
    val allowedProperties: Set<String>

    fun buildPublic(
        context: Context,
        record: LiveUpdateRecord,
        baseBuilder: NotificationCompat.Builder,
    ): Notification

    fun buildRedacted(
        context: Context,
        record: LiveUpdateRecord,
        baseBuilder: NotificationCompat.Builder,
    ): Notification
}
