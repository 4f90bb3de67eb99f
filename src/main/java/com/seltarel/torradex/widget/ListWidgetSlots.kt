/*
 * Counts how many rows of rowHeight fit below topInset, capped at limit. The row height is floored
 * at 1 only for the division, so heights keep the raw value.
 */
package com.seltarel.torradex.widget

import kotlin.ranges.coerceAtLeast
import kotlin.ranges.coerceIn

internal data class ListWidgetSlots(
    val count: Int,
    val heights: List<Int>,
) {
    companion object {
        fun fit(
            height: Int,
            topInset: Int,
            rowHeight: Int,
            limit: Int,
        ): ListWidgetSlots {
            val available = (height - topInset).coerceAtLeast(0)
            val safeRowHeight = rowHeight.coerceAtLeast(1)
            val count = (available / safeRowHeight).coerceIn(0, limit.coerceAtLeast(0))
            return ListWidgetSlots(count, List(count) { rowHeight })
        }
    }
}
