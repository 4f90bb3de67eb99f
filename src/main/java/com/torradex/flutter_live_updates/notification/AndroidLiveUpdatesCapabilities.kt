/*
 * Holds one snapshot of what the Android side supports for live updates and flattens it into a map
 * of plain values. Instances come from CapabilityResolver. The data class properties and the map
 * keys in toMap must be kept in step by hand.
 */
package com.torradex.flutter_live_updates.notification

import com.torradex.flutter_live_updates.protocol.SceneKey

data class AndroidLiveUpdatesCapabilities(
    val platform: String = "android",
    val osVersion: String,
    val isSupported: Boolean,
    val notificationsEnabled: Boolean,
    val liveActivitiesEnabled: Boolean = false,
    val localStartSupported: Boolean,
    val remoteStartSupported: Boolean,
    val remoteUpdateSupported: Boolean,
    val dynamicIslandSupported: Boolean = false,
    val ongoingNotificationSupported: Boolean,
    val promotedOngoingSupported: Boolean,
    val promotionEligible: Boolean,
    val fallbackAvailable: Boolean,
    val supportedScenes: List<SceneKey> = emptyList(),
) {
    /**
     * Uses linkedMapOf so the keys keep declaration order. Each key is a string literal, so
     * renaming a property keeps its old key unless the string is edited too.
     */
    fun toMap(): Map<String, Any?> = linkedMapOf(
        "platform" to platform,
        "osVersion" to osVersion,
        "isSupported" to isSupported,
        "notificationsEnabled" to notificationsEnabled,
        "liveActivitiesEnabled" to liveActivitiesEnabled,
        "localStartSupported" to localStartSupported,
        "remoteStartSupported" to remoteStartSupported,
        "remoteUpdateSupported" to remoteUpdateSupported,
        "dynamicIslandSupported" to dynamicIslandSupported,
        "ongoingNotificationSupported" to ongoingNotificationSupported,
        "promotedOngoingSupported" to promotedOngoingSupported,
        "promotionEligible" to promotionEligible,
        "fallbackAvailable" to fallbackAvailable,
        "supportedScenes" to supportedScenes.map {
            // Each scene becomes a nested two-key map. An empty supportedScenes gives an empty
            // list, not null.
            linkedMapOf(
                "activityType" to it.activityType,
                "presentationType" to it.presentationType,
            )
        },
    )
}
