/*
 * Widget provider that only subclasses MarketQuoteWidgetProvider, overriding and adding nothing.
 */
package com.seltarel.torradex.widget

class MarketHotQuoteWidgetProvider : MarketQuoteWidgetProvider()
