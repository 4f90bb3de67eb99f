/*
 * Works out capabilities from the SDK level and notification settings. The public resolve reads
 * these values from the platform and passes them to the internal overload, which holds every rule
 * and needs no Context.
 */
package com.torradex.flutter_live_updates.notification

import android.content.Context
import android.os.Build
import androidx.core.app.NotificationManagerCompat
import com.torradex.flutter_live_updates.protocol.SceneKey

object CapabilityResolver {
    @JvmStatic
    fun resolve(
        context: Context,
        supportedScenes: List<SceneKey> = emptyList(),
    ): AndroidLiveUpdatesCapabilities {
        val notificationManager = NotificationManagerCompat.from(context.applicationContext)
        // The && short-circuits, so the API 36 call canPostPromotedNotifications runs only when
        // SDK_INT is at least 36. A null RELEASE becomes an empty string.
        return resolve(
            sdkInt = Build.VERSION.SDK_INT,
            osVersion = Build.VERSION.RELEASE.orEmpty(),
            notificationsEnabled = notificationManager.areNotificationsEnabled(),
            canPostPromotedNotifications =
                Build.VERSION.SDK_INT >= 36 &&
                    notificationManager.canPostPromotedNotifications(),
            supportedScenes = supportedScenes,
        )
    }

    internal fun resolve(
        sdkInt: Int,
        osVersion: String,
        notificationsEnabled: Boolean,
        canPostPromotedNotifications: Boolean,
        supportedScenes: List<SceneKey> = emptyList(),
    ): AndroidLiveUpdatesCapabilities {
        // Example: with sdkInt 23, every support flag and fallbackAvailable is false, while
        // notificationsEnabled is still passed through as given.
        val supported = sdkInt >= 24
        // At sdkInt 36, promotionEligible also needs notifications enabled and promoted posting
        // allowed. If either is false, promotedOngoingSupported stays true but promotionEligible
        // is false.
        val promotedSdk = sdkInt >= 36
        // platform, liveActivitiesEnabled and dynamicIslandSupported keep their defaults, so
        // results built here always report "android", false and false.
        return AndroidLiveUpdatesCapabilities(
            osVersion = osVersion,
            isSupported = supported,
            notificationsEnabled = notificationsEnabled,
            localStartSupported = supported,
            remoteStartSupported = supported,
            remoteUpdateSupported = supported,
            ongoingNotificationSupported = supported,
            promotedOngoingSupported = promotedSdk,
            promotionEligible =
                promotedSdk && notificationsEnabled && canPostPromotedNotifications,
            fallbackAvailable = supported,
            supportedScenes = supportedScenes,
        )
    }
}
