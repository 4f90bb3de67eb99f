/*
 * Names a destination path plus string arguments, copying the arguments map on construction so
 * later caller edits do not reach it.
 */
package com.torradex.flutter_live_updates.protocol

import java.util.Collections

class LiveUpdateRoute(
    val path: String,
    arguments: Map<String, String> = emptyMap(),
) {
    // Read-only snapshot of the caller's map.
    val arguments: Map<String, String> = Collections.unmodifiableMap(LinkedHashMap(arguments))

    fun copy(
        path: String = this.path,
        arguments: Map<String, String> = this.arguments,
    ): LiveUpdateRoute = LiveUpdateRoute(path, arguments)

    /**
     * copy with no overrides rebuilds through the constructor, giving another read-only snapshot.
     */
    fun immutableCopy(): LiveUpdateRoute = copy()

    override fun equals(other: Any?): Boolean =
        other is LiveUpdateRoute && path == other.path && arguments == other.arguments

    /**
     * Computed as path hash times 31 plus the map hash; the map hash ignores order, matching map
     * equality.
     */
    override fun hashCode(): Int = path.hashCode() * 31 + arguments.hashCode()
}
