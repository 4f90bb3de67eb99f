/*
 * Describes an event reported from the native side and checks it when constructed: base fields and
 * optional identifiers first, then size limits on code, message and data, and last a per-kind
 * matrix. That matrix looks at code and at five scope fields: activityId, businessId, generation,
 * activityType and presentationType.
 */
package com.torradex.flutter_live_updates.storage

import com.torradex.flutter_live_updates.protocol.SceneKey

data class NativeEvent(
    val id: String,
    override val cursor: Long,
    val occurredAt: Long,
    val kind: NativeEventKind,
    val activityType: String? = null,
    val presentationType: String? = null,
    val activityId: String? = null,
    val businessId: String? = null,
    val generation: Long? = null,
    val code: String? = null,
    val message: String? = null,
    val data: Map<String, String> = emptyMap()
) : CursorEvent {
    init {
        validateBase(id, cursor, occurredAt)
        validateOptionalIdentifier(activityId, "activityId")
        validateOptionalIdentifier(activityType, "activityType")
        validateOptionalIdentifier(presentationType, "presentationType")
        // With only one of the two scene fields set, the scope is neither complete nor empty, so
        // validateKindFields rejects the event for every kind.
        if (activityType != null && presentationType != null) {
            // Constructing the key validates the scene combination.
            SceneKey(activityType, presentationType)
        }
        validateOptionalIdentifier(businessId, "businessId")
        // Generation must be positive and below 2^53.
        generation?.let { require(it in 1L until 9_007_199_254_740_992L) { "generation 非法" } }
        validateOptionalText(code, 128, "code")
        validateOptionalText(message, 512, "message")
        require(data.size <= 32) { "data 最多 32 项" }
        data.forEach { (key, value) ->
            validateIdentifier(key, "data.key")
            // The limit counts UTF-8 bytes, not characters: 200 three-byte characters make 600
            // bytes and fail.
            require(value.toByteArray(Charsets.UTF_8).size <= 512) { "data.value 过长" }
        }
        validateKindFields()
    }

    private fun validateKindFields() {
        val scopeComplete = activityId != null && businessId != null && generation != null &&
            activityType != null && presentationType != null
        val emptyScope = activityId == null && businessId == null && generation == null &&
            activityType == null && presentationType == null
        // Lifecycle kinds need the full scope and no code, activityFailed needs the full scope
        // plus a non-blank code, and diagnostics need a non-blank code with either the full scope
        // or none of it.
        when (kind) {
            NativeEventKind.ACTIVITY_STARTED,
            NativeEventKind.ACTIVITY_UPDATED,
            NativeEventKind.ACTIVITY_ENDED,
            NativeEventKind.ACTIVITY_DISMISSED -> {
                require(scopeComplete && code == null) { "生命周期事件字段矩阵非法" }
            }

            NativeEventKind.ACTIVITY_FAILED -> {
                require(scopeComplete && !code.isNullOrBlank()) { "activityFailed 字段矩阵非法" }
            }

            NativeEventKind.DIAGNOSTIC -> {
                require((scopeComplete || emptyScope) && !code.isNullOrBlank()) {
                    "diagnostic 字段矩阵非法"
                }
            }
        }
    }
}
