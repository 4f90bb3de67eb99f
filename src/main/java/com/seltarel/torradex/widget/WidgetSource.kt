/*
 * Lists the widget data sources with their stored keys and card title resources, and builds each
 * source's settings-key prefix.
 */
package com.seltarel.torradex.widget

import com.seltarel.torradex.R

/** 支持的桌面组件数据来源。 */
internal enum class WidgetSource(val key: String, val cardTitleRes: Int) {
    FAVORITES("favorites", R.string.market_widget_favorites_title),
    HOT("hot", R.string.market_widget_hot_title),
    POSITIONS("positions", R.string.market_widget_positions_title);

    val prefix: String
        get() = "market_widget_${key}_"

    companion object {
        /** 把持久化的来源 Key 映射回对应来源，未知值返回 null。 */
        fun fromKey(key: String?): WidgetSource? = entries.firstOrNull { it.key == key }
    }
}
