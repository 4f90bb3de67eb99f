/*
 * Widget provider with an empty body; its behavior is entirely MarketQuoteWidgetProvider's.
 */
package com.seltarel.torradex.widget

class MarketPositionsListWidgetProvider : MarketQuoteWidgetProvider()
