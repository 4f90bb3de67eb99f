/*
 * Picks the title, message and action keys for a widget body in an error, empty or login state,
 * based on source and size. Any other state gets null.
 */
package com.seltarel.torradex.widget

/** 原生组件主体的轻量状态展示契约。 */
internal data class WidgetStatePresentation(val titleKey: String?, val compactHeader: Boolean, val messageKey: String?, val action: String?) {
    companion object {
        fun resolve(source: String, state: String, small: Boolean): WidgetStatePresentation? {
            // The login state only applies to the positions source. For any other source it
            // returns null.
            if (state !in listOf("error", "empty", "login") || (state == "login" && source != WidgetSource.POSITIONS.key)) return null
            // Compact small widgets drop the title: positions always do, and favorites only do on
            // error.
            val compact = small && (source == WidgetSource.POSITIONS.key || (source == WidgetSource.FAVORITES.key && state == "error"))
            val title = if (source == WidgetSource.HOT.key) if (small) "home_leaderboard_hot" else "market_widget_hot_title" else if (source == WidgetSource.FAVORITES.key) "market_add_my_like" else "market_widget_positions_title"
            val message = when (state) {
                "login" -> null
                "error" -> "common_net_error"
                else -> "common_no_data"
            }
            val action = if (state == "login") "login" else if (state == "error") "refresh" else when (source) {
                WidgetSource.FAVORITES.key -> "add_favorite"
                WidgetSource.POSITIONS.key -> "view_positions"
                else -> if (small) "refresh" else null
            }
            return WidgetStatePresentation(if (compact) null else title, compact, message, action)
        }
    }
}
