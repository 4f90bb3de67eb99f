/*
 * Pairs a reduction status and reason with the resulting record; changed is true only for APPLIED.
 */
package com.torradex.flutter_live_updates.state

data class LiveUpdateReduction(
    val status: ReductionStatus,
    val reason: ReductionReason,
    val record: LiveUpdateRecord?,
) {
    val changed: Boolean get() = status == ReductionStatus.APPLIED
}
