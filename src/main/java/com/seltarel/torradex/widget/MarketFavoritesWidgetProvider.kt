package com.seltarel.torradex.widget

/**
 * 市场自选行情小部件的提供类。
 * 逻辑全部由基类 MarketQuoteWidgetProvider 提供。
 */
class MarketFavoritesWidgetProvider : MarketQuoteWidgetProvider()
