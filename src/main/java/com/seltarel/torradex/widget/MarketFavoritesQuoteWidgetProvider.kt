/*
 * Widget provider that adds nothing of its own; all behavior comes from MarketQuoteWidgetProvider.
 */
package com.seltarel.torradex.widget

class MarketFavoritesQuoteWidgetProvider : MarketQuoteWidgetProvider()
