package com.ixrevan.sns.internal.core.common

import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.provider.Settings
import androidx.core.app.NotificationManagerCompat

internal object PermissionUtils {

    /** The app may use the network, which the SDK's logs and analytics go over. */
    fun isGranted(context: Context): Boolean =
        context.checkSelfPermission(android.Manifest.permission.INTERNET) == android.content.pm.PackageManager.PERMISSION_GRANTED

    /** Notifications are on for the app and, when it exists, for the channel [channelName]. */
    fun isNotificationEnabled(context: Context, channelName: String): Boolean {
        val manager = NotificationManagerCompat.from(context)
        if (!manager.areNotificationsEnabled()) return false
        val channel = manager.getNotificationChannel(channelName) ?: return true
        return channel.importance != NotificationManager.IMPORTANCE_NONE
    }
}

internal object NotificationSettings {

    /** Opens the app's notification settings page. */
    fun openNotificationSettings(activity: Activity) {
        val intent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS).putExtra(Settings.EXTRA_APP_PACKAGE, activity.packageName)
        } else {
            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).setData(android.net.Uri.fromParts("package", activity.packageName, null))
        }
        activity.startActivity(intent)
    }
}
