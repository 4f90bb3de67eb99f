/*
 * Maps each widget size to its stored key, row cap and style, and works out how many list rows fit
 * a given height.
 */
package com.seltarel.torradex.widget

/** 支持的桌面组件尺寸。 */
internal enum class WidgetSize(val key: String, val rows: Int, val style: WidgetStyle) {
    SMALL("2x2", 1, WidgetStyle.TREND),
    MEDIUM("4x2", 3, WidgetStyle.LIST),
    LARGE("4x3", 5, WidgetStyle.LIST);

    fun styleFor(source: WidgetSource): WidgetStyle = if (this == SMALL && source != WidgetSource.POSITIONS) WidgetStyle.QUOTE else style

    fun visibleRows(height: Int, designScale: Float): Int {
        if (style != WidgetStyle.LIST) return 1
        val scale = designScale.takeIf { it.isFinite() && it > 0f } ?: 1f
        // At height 200 and scale 1, (200 − 46) / 48 = 3.2, which truncates to 3 and is then
        // capped at rows.
        return ((height - 46 * scale) / (48 * scale)).toInt().coerceIn(0, rows)
    }
}
