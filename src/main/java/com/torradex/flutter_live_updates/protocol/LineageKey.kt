/*
 * Pairs an activity type with a business ID, rejecting at construction a blank or over-long
 * businessId.
 */
package com.torradex.flutter_live_updates.protocol

data class LineageKey(
    val activityType: String,
    val businessId: String
) {
    init {
        validateActivityType(activityType)
        require(businessId.trim().isNotEmpty() && utf8Length(businessId) <= 128) {
            "businessId 非法"
        }
    }
}
