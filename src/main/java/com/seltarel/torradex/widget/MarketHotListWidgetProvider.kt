/*
 * Widget provider with no own members; everything is inherited from MarketQuoteWidgetProvider.
 */
package com.seltarel.torradex.widget

class MarketHotListWidgetProvider : MarketQuoteWidgetProvider()
