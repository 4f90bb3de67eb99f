package com.torradex.flutter_live_updates.state

/**
 * Null passes only when optional; blank values and values over 128 UTF-8 bytes always fail.
 */
private fun validateStoredIdentifier(value: String?, field: String, optional: Boolean = false) {
    if (value == null && optional) return
    // Limit counts bytes, not characters: 43 three-byte CJK characters (129 bytes) fail.
    if (value.isNullOrBlank() || value.toByteArray(Charsets.UTF_8).size > 128) {
        throw IllegalArgumentException("$field 必须为 1～128 UTF-8 字节")
    }
}
