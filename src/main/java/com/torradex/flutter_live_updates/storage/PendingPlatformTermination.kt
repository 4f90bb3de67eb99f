/*
 * Record of a platform termination still to be handled. Its init block throws on invalid fields,
 * so any constructed instance already holds checked values.
 */
package com.torradex.flutter_live_updates.storage

import com.torradex.flutter_live_updates.protocol.LineageKey
import com.torradex.flutter_live_updates.protocol.SceneKey

data class PendingPlatformTermination(
    val activityType: String,
    val presentationType: String,
    val activityId: String,
    val businessId: String,
    val generation: Long,
    val notificationId: Int,
) {
    init {
        // Constructed only so that SceneKey validates the scene fields
        SceneKey(activityType, presentationType)
        // Because of trim(), whitespace-only ids fail, and the size limit counts UTF-8 bytes.
        require(activityId.trim().isNotEmpty() && activityId.toByteArray(Charsets.UTF_8).size <= 128) {
            "pending termination activityId 非法"
        }
        require(businessId.trim().isNotEmpty() && businessId.toByteArray(Charsets.UTF_8).size <= 128) {
            "pending termination businessId 非法"
        }
        require(generation >= 1 && generation < 9007199254740992L) {
            "pending termination generation 非法"
        }
        // Zero and negative notification ids are rejected.
        require(notificationId in 1..Int.MAX_VALUE) {
            "pending termination notificationId 非法"
        }
    }

    /**
     * Rebuilt on each access from activityType and businessId, so activityId and generation play
     * no part in it.
     */
    val lineageKey: LineageKey
        get() = LineageKey(activityType, businessId)
}
