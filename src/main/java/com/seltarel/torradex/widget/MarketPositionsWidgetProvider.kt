package com.seltarel.torradex.widget

/**
 * 市场持仓小部件的提供类。
 */
class MarketPositionsWidgetProvider : MarketQuoteWidgetProvider()
