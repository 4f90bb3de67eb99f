/*
 * One page of cursor-ordered events; init rejects malformed pages and immutableCopy snapshots
 * items into an unmodifiable list.
 */
package com.torradex.flutter_live_updates.storage

import java.util.Collections

data class EventPage<T : CursorEvent>(val items: List<T>, val nextCursor: Long, val hasMore: Boolean) {
    init {
        // Largest integer exactly representable as a JSON/IEEE-754 double: 2^53 - 1.
        require(nextCursor in 0L..9_007_199_254_740_991L) { "nextCursor 非法" }
        // An empty page must report hasMore as false.
        require(!items.isEmpty() || !hasMore) { "空页不得有下一页" }
        for (index in 1 until items.size) require(items[index - 1].cursor < items[index].cursor) { "cursor 必须严格递增" }
        // For items with cursors 3, 7, 9, nextCursor must be 9.
        require(items.isEmpty() || items.last().cursor == nextCursor) { "nextCursor 必须等于末项 cursor" }
    }
    fun immutableCopy(): EventPage<T> = copy(items = Collections.unmodifiableList(ArrayList(items)))
}
