package com.torradex.flutter_live_updates.protocol

/**
 * Runs the same token checks as command headers on every construction, including copy().
 */
data class SceneKey(
    val activityType: String,
    val presentationType: String,
) {
    init {
        // Both tokens are validated on construction, independent of command validation.
        validateActivityType(activityType)
        validatePresentationType(presentationType)
    }
}
