/*
 * Bundles a commit sequence, a live-update record, its notification id and the Android
 * configuration into one immutable value.
 */
package com.torradex.flutter_live_updates.storage

import com.torradex.flutter_live_updates.state.LiveUpdateRecord

internal data class NotificationReconciliationSnapshot(
    val commitSequence: Long,
    val record: LiveUpdateRecord,
    val notificationId: Int,
    val configuration: AndroidLiveUpdatesConfiguration
)
