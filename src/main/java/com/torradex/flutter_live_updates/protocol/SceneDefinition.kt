/*
 * Declares which content properties and route paths one scene, keyed by activity and presentation
 * type, accepts.
 */
package com.torradex.flutter_live_updates.protocol

import java.util.Collections

data class SceneDefinition(
    val activityType: String,
    val presentationType: String,
    val allowedProperties: Set<String>,
    val allowedRoutePaths: Set<String>,
    val allowsPromotedOngoing: Boolean,
) {
    val key: SceneKey
        get() = SceneKey(activityType, presentationType)

    /**
     * Copies both sets into new LinkedHashSets, keeping their order, and wraps them read-only, so
     * later changes to the source sets do not reach the copy.
     */
    internal fun immutableCopy(): SceneDefinition =
        copy(
            allowedProperties = Collections.unmodifiableSet(LinkedHashSet(allowedProperties)),
            allowedRoutePaths = Collections.unmodifiableSet(LinkedHashSet(allowedRoutePaths)),
        )
}
