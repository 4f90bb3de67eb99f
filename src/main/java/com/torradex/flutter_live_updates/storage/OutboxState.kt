/*
 * Mutable cursor counters and item list for one outbox, starting empty.
 */
package com.torradex.flutter_live_updates.storage

data class OutboxState<T : CursorEvent>(
    var nextCursor: Long = 0L,
    var acknowledgedCursor: Long = 0L,
    val items: MutableList<T> = mutableListOf()
)
