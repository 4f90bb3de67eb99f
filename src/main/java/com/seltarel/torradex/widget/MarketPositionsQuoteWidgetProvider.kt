/*
 * Widget provider adding nothing; all logic is inherited from MarketQuoteWidgetProvider.
 */
package com.seltarel.torradex.widget

class MarketPositionsQuoteWidgetProvider : MarketQuoteWidgetProvider()
