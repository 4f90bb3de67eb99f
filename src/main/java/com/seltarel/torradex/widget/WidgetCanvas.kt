/*
 * Scales a design size down, never up, to fit the given space. It keeps the full width and centers
 * the scaled height vertically, using top and bottom insets.
 */
package com.seltarel.torradex.widget

import kotlin.math.min
import kotlin.math.roundToInt

internal data class WidgetCanvas(
    val width: Int,
    val height: Int,
    val left: Int,
    val top: Int,
    val right: Int,
    val bottom: Int
) {
    companion object {
        fun fit(width: Int, height: Int, designWidth: Float, designHeight: Float): WidgetCanvas {
            val fitScale = min(1f, minOf(width / designWidth, height / designHeight))
                .coerceAtLeast(0f)
            val renderedHeight = (designHeight * fitScale).roundToInt().coerceIn(0, height)
            val regionHeight = height - renderedHeight
            // With height 100 and rendered height 75, top is 12 and bottom is 13.
            val top = regionHeight / 2
            return WidgetCanvas(width, renderedHeight, 0, top, 0, regionHeight - top)
        }
    }
}
