/*
 * Records one interaction with a live update, tied to an activity, a business and a scene,
 * together with the route it carries, as a cursor-ordered event that is checked field by field
 * when constructed.
 */
package com.torradex.flutter_live_updates.storage

import com.torradex.flutter_live_updates.protocol.LiveUpdateRoute
import com.torradex.flutter_live_updates.protocol.SceneKey

data class LiveUpdateInteraction(
    val id: String,
    override val cursor: Long,
    val occurredAt: Long,
    val activityId: String,
    val businessId: String,
    val activityType: String,
    val presentationType: String,
    val route: LiveUpdateRoute
) : CursorEvent {
    /**
     * Unlike NativeEvent, every scope field here is mandatory and the scene pair is always
     * checked.
     */
    init {
        validateBase(id, cursor, occurredAt)
        validateIdentifier(activityId, "activityId")
        validateIdentifier(businessId, "businessId")
        validateIdentifier(activityType, "activityType")
        validateIdentifier(presentationType, "presentationType")
        // Constructing the key validates the scene combination.
        SceneKey(activityType, presentationType)
        validateRoute(route)
    }
}
