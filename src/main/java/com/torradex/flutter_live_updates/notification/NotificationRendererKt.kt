/*
 * Maps the plugin's importance and lock-screen enums to integer constants of the framework and the
 * compat library. platformImportance feeds channel creation, compatPriority sets notification
 * priority, compatImportance is the fallback channel importance in promotion checks, and
 * platformValue sets channel lock-screen visibility. Each when covers every entry without an else
 * branch, so a new entry must be mapped here before the code compiles.
 */
@file:JvmName("NotificationRendererKt")

package com.torradex.flutter_live_updates.notification

import android.app.Notification
import android.app.NotificationManager
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.torradex.flutter_live_updates.storage.AndroidNotificationImportance
import com.torradex.flutter_live_updates.storage.LockScreenVisibility

/**
 * LOW, DEFAULT and HIGH map one to one, and there is no MIN or NONE level.
 */
internal val AndroidNotificationImportance.platformImportance: Int
    get() = when (this) {
        AndroidNotificationImportance.LOW -> NotificationManager.IMPORTANCE_LOW
        AndroidNotificationImportance.DEFAULT -> NotificationManager.IMPORTANCE_DEFAULT
        AndroidNotificationImportance.HIGH -> NotificationManager.IMPORTANCE_HIGH
    }

internal val AndroidNotificationImportance.compatPriority: Int
    get() = when (this) {
        AndroidNotificationImportance.LOW -> NotificationCompat.PRIORITY_LOW
        AndroidNotificationImportance.DEFAULT -> NotificationCompat.PRIORITY_DEFAULT
        AndroidNotificationImportance.HIGH -> NotificationCompat.PRIORITY_HIGH
    }

internal val AndroidNotificationImportance.compatImportance: Int
    get() = when (this) {
        AndroidNotificationImportance.LOW -> NotificationManagerCompat.IMPORTANCE_LOW
        AndroidNotificationImportance.DEFAULT -> NotificationManagerCompat.IMPORTANCE_DEFAULT
        AndroidNotificationImportance.HIGH -> NotificationManagerCompat.IMPORTANCE_HIGH
    }

internal val LockScreenVisibility.platformValue: Int
    get() = when (this) {
        LockScreenVisibility.PRIVATE -> Notification.VISIBILITY_PRIVATE
        LockScreenVisibility.PUBLIC -> Notification.VISIBILITY_PUBLIC
        LockScreenVisibility.SECRET -> Notification.VISIBILITY_SECRET
    }

// 通知与渠道的锁屏可见性取值相同。
internal val LockScreenVisibility.compatValue: Int get() = platformValue
