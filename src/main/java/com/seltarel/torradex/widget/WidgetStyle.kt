/*
 * Layouts a widget can render as. WidgetSize picks one for each size and source.
 */
package com.seltarel.torradex.widget

/** 每种组件尺寸使用的布局风格。 */
internal enum class WidgetStyle {
    QUOTE, TREND, LIST
}
