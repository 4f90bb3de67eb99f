/*
 * Turns a stored live-update record into a platform notification, combining its last command with
 * the scene provider found in the registry. build redacts the text for REDACTED privacy, derives a
 * percent, and adds a redacted public version and a tap intent. It then picks a style by API level
 * and lets the provider finish the builder. Promotion is requested only when allowed, and build
 * reruns once without it if the platform would not promote the result; the renderer also uses the
 * companion's lifecycle intent helper.
 */
package com.torradex.flutter_live_updates.notification

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.torradex.flutter_live_updates.protocol.LiveUpdatePrivacy
import com.torradex.flutter_live_updates.protocol.SceneKey
import com.torradex.flutter_live_updates.state.LiveUpdateRecord
import com.torradex.flutter_live_updates.state.RecordState
import com.torradex.flutter_live_updates.storage.AndroidLiveUpdatesConfiguration

class NotificationFactory(
    private val context: Context,
    private val sdkInt: Int = Build.VERSION.SDK_INT,
    private val registry: PresentationRegistry
) {
    fun build(
        record: LiveUpdateRecord,
        notificationId: Int,
        configuration: AndroidLiveUpdatesConfiguration,
        requestPromotedOngoing: Boolean = shouldRequestPromotion(configuration)
    ): Notification {
        val command = record.lastCommand
        val active = record.state == RecordState.ACTIVE
        val key = SceneKey(record.activityType, record.presentationType)
        // A record whose activity/presentation pair has no provider is an error with no fallback:
        // UnknownPresentationException propagates to the caller.
        val provider = registry.find(key)
            ?: throw UnknownPresentationException(key)
        val content = command.content
        // With REDACTED privacy, fixed strings replace the title and status and the subtitle is
        // dropped, so no content text reaches the main notification.
        val redacted = command.privacy == LiveUpdatePrivacy.REDACTED
        val title = if (redacted) REDACTED_TITLE else content.title
        val status = if (redacted) REDACTED_STATUS else content.status
        val subtitle = if (redacted) null else content.subtitle
        // Progress is a fraction, scaled to a whole percent and clamped: 0.456 gives 45, 1.2 gives
        // 100 and -0.1 gives 0. Null stays null and later marks the bar indeterminate.
        val percent = content.progress?.let { (it * 100.0).toInt().coerceIn(0, 100) }
        val promote = active && requestPromotedOngoing && provider.allowsPromotedOngoing

        // The public version starts from the fixed redacted status and passes through the
        // provider's redacted builder, so the lock screen gets a redacted form whatever the
        // command's privacy.
        val publicBuilder = provider.buildRedacted(
            context,
            record,
            NotificationCompat.Builder(context, configuration.channelId)
                .setSmallIcon(resolveSmallIcon(configuration.smallIcon))
                .setOngoing(active)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setStyle(NotificationCompat.BigTextStyle().bigText(REDACTED_STATUS))
        )
        val builder = NotificationCompat.Builder(context, configuration.channelId)
            .setSmallIcon(resolveSmallIcon(configuration.smallIcon))
            .setContentTitle(title)
            .setContentText(status)
            .setSubText(subtitle)
            .setContentIntent(interactionIntent(record, notificationId))
            .setCategory(NotificationCompat.CATEGORY_PROGRESS)
            .setOngoing(active)
            .setAutoCancel(false)
            .setOnlyAlertOnce(true)
            .setColorized(false)
            .setGroupSummary(false)
            .setShowWhen(false)
            .setVisibility(configuration.lockScreenVisibility.compatValue)
            .setPriority(configuration.importance.compatPriority)
            .setRequestPromotedOngoing(promote)
            .setPublicVersion(publicBuilder)
        // Only records with a snapshot version get a timeout and a delete intent. The timeout is
        // dismissAt, or else the command expiry, minus now in seconds, then converted to
        // milliseconds with a floor of 1: an expiry 90 s ahead gives 90000 ms, and a past one
        // gives 1 ms.
        if (record.snapshotVersion != null) {
            builder.setTimeoutAfter((((record.dismissAt ?: command.expiresAt) - System.currentTimeMillis() / 1000L) * 1000L).coerceAtLeast(1L))
            builder.setDeleteIntent(lifecycleIntent(context, record.activityId, notificationId, expired = false))
        }

        // API 36 and above uses ProgressStyle; older levels show the status as big text plus a
        // 0–100 bar, indeterminate without a percent.
        if (sdkInt >= 36) {
            builder.setStyle(NotificationCompat.ProgressStyle()
                .setProgress(percent ?: 0)
                .setProgressIndeterminate(percent == null))
        } else {
            builder.setStyle(NotificationCompat.BigTextStyle().bigText(status))
            builder.setProgress(100, percent ?: 0, percent == null)
        }

        val notification = if (redacted) provider.buildRedacted(context, record, builder) else provider.buildPublic(context, record, builder)
        // If a promoted request yields a notification the platform would not promote, build reruns
        // with promotion off; that call has promote false, so it stops after one retry.
        if (promote && Build.VERSION.SDK_INT >= 36 && !NotificationCompat.hasPromotableCharacteristics(notification)) {
            return build(record, notificationId, configuration, requestPromotedOngoing = false)
        }
        return notification
    }

    /**
     * Returns false below API 36, when notifications are disabled or when promoted notifications
     * cannot be posted. Otherwise the importance must be above IMPORTANCE_MIN, taken from the
     * existing channel or, if no channel is found, from the configuration.
     */
    private fun shouldRequestPromotion(configuration: AndroidLiveUpdatesConfiguration): Boolean {
        if (sdkInt < 36) return false
        val manager = NotificationManagerCompat.from(context)
        if (!manager.areNotificationsEnabled() || !manager.canPostPromotedNotifications()) return false
        return (manager.getNotificationChannelCompat(configuration.channelId)?.importance
            ?: configuration.importance.compatImportance) > NotificationManagerCompat.IMPORTANCE_MIN
    }

    /**
     * Reuses the app's launch activity, or returns null if there is none. Route arguments go in as
     * key and value arrays taken from the same map, so equal indexes pair them. The notification
     * id as request code keeps each notification's intent distinct, and FLAG_UPDATE_CURRENT
     * refreshes its extras.
     */
    private fun interactionIntent(record: LiveUpdateRecord, notificationId: Int): PendingIntent? {
        val route = record.lastCommand.route
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName) ?: return null
        launch
            .setAction(ACTION_INTERACTION)
            .setPackage(context.packageName)
            .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            .putExtra(EXTRA_ACTIVITY_ID, record.activityId)
            .putExtra(EXTRA_BUSINESS_ID, record.businessId)
            .putExtra(EXTRA_ACTIVITY_TYPE, record.activityType)
            .putExtra(EXTRA_PRESENTATION_TYPE, record.presentationType)
            .putExtra(EXTRA_ROUTE_PATH, route.path)
            .putExtra(EXTRA_ROUTE_KEYS, route.arguments.keys.toTypedArray())
            .putExtra(EXTRA_ROUTE_VALUES, route.arguments.values.toTypedArray())
        return PendingIntent.getActivity(
            context,
            notificationId,
            launch,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
    }

    /**
     * getIdentifier returns 0 when a name is absent, so the lookup tries a drawable, then a
     * mipmap, then the application icon, and finally a system sync icon.
     */
    private fun resolveSmallIcon(name: String): Int {
        val resources = context.resources
        val drawable = resources.getIdentifier(name, "drawable", context.packageName)
        if (drawable != 0) return drawable
        val mipmap = resources.getIdentifier(name, "mipmap", context.packageName)
        if (mipmap != 0) return mipmap
        if (context.applicationInfo.icon != 0) return context.applicationInfo.icon
        return android.R.drawable.stat_notify_sync
    }

    companion object {
        const val ACTION_INTERACTION = "com.torradex.flutter_live_updates.ACTION_INTERACTION"

        const val EXTRA_ACTIVITY_ID = "flu_activity_id"

        const val EXTRA_BUSINESS_ID = "flu_business_id"

        const val EXTRA_ACTIVITY_TYPE = "flu_activity_type"

        const val EXTRA_PRESENTATION_TYPE = "flu_presentation_type"

        const val EXTRA_ROUTE_PATH = "flu_route_path"

        const val EXTRA_ROUTE_KEYS = "flu_route_keys"

        const val EXTRA_ROUTE_VALUES = "flu_route_values"

        private const val REDACTED_TITLE = "Live update"

        private const val REDACTED_STATUS = "Update in progress"

        /**
         * Targets the lifecycle receiver by explicit class name. Dismissed and expired intents
         * share the notification id as request code but differ in action, so they stay separate
         * PendingIntents.
         */
        internal fun lifecycleIntent(context: Context, activityId: String, notificationId: Int, expired: Boolean): PendingIntent {
            val intent = Intent(if (expired) {
                "flu.expired"
            } else {
                "flu.dismissed"
            }).setClassName(context, "com.torradex.flutter_live_updates.LiveUpdateLifecycleReceiver")
                .putExtra(EXTRA_ACTIVITY_ID, activityId)
            return PendingIntent.getBroadcast(
                context,
                notificationId,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
        }
    }
}
