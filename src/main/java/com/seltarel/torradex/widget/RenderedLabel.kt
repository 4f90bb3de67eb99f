/*
 * Binds a context, a copy JSON object and a locale so label lookups become a plain Int-to-String
 * function backed by renderLabel.
 */
package com.seltarel.torradex.widget

import org.json.JSONObject

internal class RenderedLabel(
    private val context: FlaggedContextWrapper,
    private val copy: JSONObject,
    private val locale: String,
) : (Int) -> String {
    override fun invoke(key: Int): String = MarketQuoteWidgetProvider.renderLabel(context, copy, locale, key)
}
