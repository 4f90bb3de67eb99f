package com.seltarel.torradex.widget

/**
 * 市场自选列表的小部件提供类。
 */
class MarketFavoritesListWidgetProvider : MarketQuoteWidgetProvider()
