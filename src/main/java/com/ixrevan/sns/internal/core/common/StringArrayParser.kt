package com.ixrevan.sns.internal.core.common

/** Reads a comma-separated resource string (such as the gallery's MIME types) as its items. */
object StringArrayParser {
    @JvmStatic
    fun parse(value: String): Array<String> =
        value.split(',').map { it.trim() }.filter { it.isNotEmpty() }.toTypedArray()
}
