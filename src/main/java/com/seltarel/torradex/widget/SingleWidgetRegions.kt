/*
 * Splits a widget's height among top, middle and bottom regions, none of which falls below its
 * baseline. fitQuote gives all the spare height to the middle region. fit first raises every
 * region to a shared floor and then hands out any leftover one unit at a time.
 */
package com.seltarel.torradex.widget

internal data class SingleWidgetRegions(
    val top: Int,
    val middle: Int,
    val bottom: Int,
) {
    companion object {
        /**
         * With height 100 and baselines 20/30/20 the middle becomes 60; when the height is
         * smaller, the middle keeps its baseline of 30.
         */
        fun fitQuote(height: Int, top: Int, middle: Int, bottom: Int): SingleWidgetRegions {
            return SingleWidgetRegions(
                top = top,
                middle = maxOf(middle, height - top - bottom),
                bottom = bottom,
            )
        }

        fun fit(
            height: Int,
            top: Int,
            middle: Int,
            bottom: Int,
        ): SingleWidgetRegions {
            val baselines = listOf(top, middle, bottom)
            val sorted = baselines.sorted()
            val available = maxOf(height, baselines.sum())
            // The three bounds keep the raised sum within available, so remainder is never
            // negative. Height 100 with baselines 10/20/30 gives min(33, 35, 50) = 33, so the
            // values are 33/33/33; the one leftover unit goes to top, giving 34/33/33.
            val sharedMinimum = minOf(
                available / 3,
                (available - sorted[2]) / 2,
                available - sorted[1] - sorted[2],
            )
            val values = baselines
                .map { maxOf(it, sharedMinimum) }
                .toMutableList()

            // Spread the leftover height one unit at a time across the regions.
            var remainder = available - values.sum()
            var index = 0
            while (remainder > 0) {
                values[index] += 1
                remainder -= 1
                index = (index + 1) % values.size
            }

            return SingleWidgetRegions(values[0], values[1], values[2])
        }
    }
}
