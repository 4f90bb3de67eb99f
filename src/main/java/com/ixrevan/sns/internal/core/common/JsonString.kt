package com.ixrevan.sns.internal.core.common

/**
 * The string as a JSON string literal, quoted and escaped; characters outside ASCII are written
 * as \uXXXX, so the literal can go into an HTTP header.
 */
internal fun String.asJsonString(): String = buildString {
    append('"')
    for (c in this@asJsonString) {
        when {
            c == '"' -> append("\\\"")
            c == '\\' -> append("\\\\")
            c == '\n' -> append("\\n")
            c == '\r' -> append("\\r")
            c == '\t' -> append("\\t")
            c < ' ' || c.code > 126 -> append("\\u%04x".format(c.code))
            else -> append(c)
        }
    }
    append('"')
}
