/*
 * Applies a push message to the stored live market card, holding the store's lock throughout. It
 * checks the payload's key and size, the sender's topic and the send time, then ends the card if
 * the notification is missing or can't be created, or if no quotes remain. Otherwise it renders
 * the refreshed card and saves it. select turns raw rows into quote objects ordered by the card's
 * order list.
 */
package com.seltarel.torradex.liveupdates

import android.content.Context
import org.json.JSONArray
import org.json.JSONObject

object MarketLiveActivityMessageHandler {
    private val price = Regex("[0-9]+(?:\\.[0-9]+)?")
    private val rate = Regex("-?[0-9]+(?:\\.[0-9]+)?")
    fun handle(context: Context, data: Map<String, String>, from: String?, sentTime: Long) {
        synchronized(MarketLiveActivityStore.lock) {
            require(data.keys == setOf("q"))
            require(data.entries.sumOf { (it.key + it.value).toByteArray().size } <= 2048)
            val store = MarketLiveActivityStore(context)
            val card = store.card ?: return
            if (from != "/topics/" + card.getString("topic")) return
            val last = card.optLong("lastSentTime")
            // A send time at or before the last applied one is dropped, so repeated or late
            // deliveries never overwrite newer quotes; zero means nothing applied yet.
            if (last > 0 && sentTime <= last) return
            if (
                !MarketLiveActivityNotification.exists(context) || 
                !MarketLiveActivityNotification.canCreate(context)
            ) {
                store.end()
                return
            }
            val rows = JSONArray(requireNotNull(data["q"]))

            val quotes = select(rows, card.getJSONArray("order"))
            if (quotes.length() == 0) {
                store.end()
                return
            }
            
            card.put("quotes", quotes).put("lastSentTime", sentTime)
            MarketLiveActivityNotification.render(context, card)
            store.card = card
		}
    }
    fun select(rows: JSONArray, order: JSONArray): JSONArray {
        require(rows.length() <= 30)
        val quotes = buildMap {
			for (i in 0 until rows.length()) {
				// Malformed rows (not a four-string array) are skipped rather than failing the
				// whole message.
				val row = rows.optJSONArray(i) ?: continue
				if (row.length() != 4) continue
				val id = row.opt(0) as? String ?: continue
				val name = row.opt(1) as? String ?: continue
				val price = row.opt(2) as? String ?: continue
				val rate = row.opt(3) as? String ?: continue
				if (id.isEmpty() || name.isEmpty() || !this@MarketLiveActivityMessageHandler.price.matches(price)) continue
				// The price must contain at least one non-zero digit
				if (!price.any { it in '1'..'9' } || !this@MarketLiveActivityMessageHandler.rate.matches(rate)) continue
				// A duplicate id keeps its last valid row.
				put(id, JSONObject().put("symbolId", id).put("displaySymbol", name).put("lastPrice", price).put("changeRate", rate))
			}
        }
        return JSONArray().also { result ->
			for (i in 0 until order.length()) result.put(quotes[order.getString(i)] ?: continue)
		}
    }
}
