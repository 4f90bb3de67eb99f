/*
 * Format checks shared by the scene protocol. The type validators throw with a caller-chosen code,
 * so the manifest can report registry errors, while the route check returns a Boolean.
 */
package com.torradex.flutter_live_updates.protocol

internal fun validateActivityType(
    value: String,
    errorCode: ProtocolErrorCode = ProtocolErrorCode.INVALID_ACTIVITY_TYPE,
) {
    // Must start lowercase, then alphanumerics only: "orderStatus" passes, "OrderStatus" fails.
    if (utf8Length(value) > 64 || !Regex("^[a-z][A-Za-z0-9]*$").matches(value)) {
        throw ProtocolException(errorCode, "activityType", "activityType 格式非法")
    }
}

internal fun validatePresentationType(
    value: String,
    errorCode: ProtocolErrorCode = ProtocolErrorCode.INVALID_PRESENTATION_TYPE,
) {
    // At least one dotted segment is required: "order.card" passes, "order" fails.
    if (utf8Length(value) > 64 || !Regex("^[a-z][A-Za-z0-9]*(?:\\.[A-Za-z0-9]+)+$").matches(value)) {
        throw ProtocolException(errorCode, "presentationType", "presentationType 格式非法")
    }
}

internal fun isValidRoutePath(value: String): Boolean {
    if (value == "/") {
        return true
    }
    if (utf8Length(value) > 256 || !Regex("^/[A-Za-z0-9._~-]+(?:/[A-Za-z0-9._~-]+)*$").matches(value)) {
        return false
    }
    // The regex accepts "/a/../b", so this rejects "." and ".." segments; drop(1) skips the empty
    // piece before the leading slash.
    return value.split('/').drop(1).none { segment -> segment == "." || segment == ".." }
}

internal fun utf8Length(value: String): Int = value.toByteArray(Charsets.UTF_8).size

internal fun registryFailure(field: String, message: String): Nothing =
    throw ProtocolException(ProtocolErrorCode.REGISTRY_CONFIGURATION_INVALID, field, message)
