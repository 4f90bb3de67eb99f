/*
 * Splits a widget row's width into name, price and change columns. Change is capped at the whole
 * width, price is shrunk so the name keeps its minimum, and the name takes whatever is left.
 */
package com.seltarel.torradex.widget

import kotlin.ranges.coerceAtLeast
import kotlin.ranges.coerceIn

internal data class ListWidgetColumns(
    val name: Int,
    val price: Int,
    val change: Int,
    val priceScale: Float,
) {
    companion object {
        fun fit(
            width: Int,
            price: Int,
            change: Int,
            nameMinimum: Int,
        ): ListWidgetColumns {
            val availableWidth = width.coerceAtLeast(0)
            val preferredPrice = price
            val changeWidth = change.coerceIn(0, availableWidth)
            val mainWidth = availableWidth - changeWidth
            // E.g. width 100, price 40, change 20, nameMinimum 50: main is 80, so price is cut to
            // 30, name gets 50 and priceScale is 0.75.
            val priceWidth = preferredPrice.coerceIn(
                0,
                mainWidth - nameMinimum.coerceIn(0, mainWidth),
            )
            return ListWidgetColumns(
                name = mainWidth - priceWidth,
                price = priceWidth,
                change = changeWidth,
                priceScale = (priceWidth.toFloat() / preferredPrice).takeIf { preferredPrice > 0 } ?: 1f,
            )
        }
    }
}
