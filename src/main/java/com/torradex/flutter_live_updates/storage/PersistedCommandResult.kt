/*
 * Plain value that holds a reduction, its optional notification id and event, and a commit
 * sequence.
 */
package com.torradex.flutter_live_updates.storage

import com.torradex.flutter_live_updates.state.LiveUpdateReduction

data class PersistedCommandResult(
    val reduction: LiveUpdateReduction,
    val notificationId: Int?,
    val event: NativeEvent?,
    val commitSequence: Long,
)
