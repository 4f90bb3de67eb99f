/*
 * Enumerates the six kinds of native event, each paired with the camelCase name it uses on the
 * wire.
 */
package com.torradex.flutter_live_updates.storage

enum class NativeEventKind(val wireName: String) {
    ACTIVITY_STARTED("activityStarted"),
    ACTIVITY_UPDATED("activityUpdated"),
    ACTIVITY_ENDED("activityEnded"),
    ACTIVITY_DISMISSED("activityDismissed"),
    ACTIVITY_FAILED("activityFailed"),
    DIAGNOSTIC("diagnostic")
}
