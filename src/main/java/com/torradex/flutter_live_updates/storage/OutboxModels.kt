/*
 * Top-level checks that reject malformed route, identifier, text and timestamp fields by throwing
 * IllegalArgumentException through require. All size limits count UTF-8 bytes, not characters.
 */
package com.torradex.flutter_live_updates.storage

import com.torradex.flutter_live_updates.protocol.LiveUpdateRoute

internal fun validateRoute(route: LiveUpdateRoute) {
    val path = route.path
    // A bare "/" is accepted; any other path needs non-empty segments of the listed characters, so
    // "/a//b" or "/a/" fails.
    val validPath = path == "/" ||
        Regex("^/[A-Za-z0-9._~-]+(?:/[A-Za-z0-9._~-]+)*$").matches(path)
    // Dot segments are rejected even when the path matches the pattern
    require(validPath && path.split('/').drop(1).none { it == "." || it == ".." }) {
        "route.path 非法"
    }
    require(route.arguments.size <= 16) { "route.arguments 过多" }
    route.arguments.forEach { (name, value) ->
        require(name.toByteArray(Charsets.UTF_8).size in 1..64) { "route.arguments 长度非法" }
        require(value.toByteArray(Charsets.UTF_8).size <= 256) { "route.arguments 长度非法" }
    }
}

internal fun validateIdentifier(value: String?, field: String) {
    // Null, empty and whitespace-only values fail, as does anything over 128 bytes.
    require(!value.isNullOrBlank() && value.toByteArray(Charsets.UTF_8).size <= 128) {
        "$field 必须为 1～128 UTF-8 字节"
    }
}

internal fun validateOptionalIdentifier(value: String?, field: String) {
    // Null is allowed, but an empty or blank string still fails.
    if (value != null) validateIdentifier(value, field)
}

internal fun validateOptionalText(value: String?, max: Int, field: String) {
    require(value == null || value.toByteArray(Charsets.UTF_8).size <= max) {
        "$field 过长"
    }
}

internal fun validateBase(id: String, cursor: Long, occurredAt: Long) {
    validateIdentifier(id, "id")
    require(cursor in 1L until 9007199254740992L) { "cursor 非法" }
    require(occurredAt in 0L until 253402300800L) {
        "occurredAt 非法"
    }
}
