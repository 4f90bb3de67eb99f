/*
 * Connects a Flutter MethodChannel to the market live-activity notification. Each call is
 * dispatched by method name while holding MarketLiveActivityStore.lock, so card reads and writes
 * never interleave with the lifecycle receiver or the subscription-failure callback. "start"
 * builds a card JSON, renders it, stores it and then subscribes to its messaging topic.
 * captureIntent saves a tapped notification's symbol as a pending link and signals Dart with
 * "open"; Dart then calls takePendingOpen to read and clear that link. Any exception inside handle
 * is reported as one error code.
 */
package com.seltarel.torradex.liveupdates

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.google.firebase.messaging.FirebaseMessaging
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import org.json.JSONArray
import org.json.JSONObject
import java.util.UUID

class MarketLiveActivityBridge(
    private val context: Context,
    channel: MethodChannel,
) {
    /**
     * The companion keeps only the most recently constructed bridge's channel, and captureIntent
     * sends "open" through that channel.
     */
    init {
        activeChannel = channel
    }

    fun handle(call: MethodCall, result: MethodChannel.Result) {
        try {
            synchronized(MarketLiveActivityStore.lock) {
                val store = MarketLiveActivityStore(context)
                when (call.method) {
                    "canStart" -> result.success(MarketLiveActivityNotification.canCreate(context))
                    "setLocale" -> {
                        // A notification that is already shown is redrawn from the stored card, so
                        // the new locale text appears at once.
                        MarketLiveActivityNotification.saveLocale(context, call.arguments as Map<*, *>)
                        if (MarketLiveActivityNotification.exists(context)) {
                            store.card?.let { MarketLiveActivityNotification.render(context, it) }
                        }
                        result.success(null)
                    }
                    "takePendingOpen" -> {
                        // Read-and-clear: each pending link is returned once, and the result is
                        // null when nothing is pending.
                        val preferences = context.getSharedPreferences(NAVIGATION_PREFERENCES, Context.MODE_PRIVATE)
                        val action = preferences.getString(NAVIGATION_ACTION, null)
                        preferences.edit().remove(NAVIGATION_ACTION).apply()
                        result.success(action)
                    }
                    "start" -> {
                        val input = call.arguments as Map<*, *>
                        val order = JSONArray(input["order"] as List<*>)
                        val topic = input["topic"] as String
                        // require throws when the order has 0 or more than 3 entries, which
                        // reaches the catch below as an error.
                        require(order.length() in 1..3)
                        val quotes = JSONArray()
                        for (quote in input["quotes"] as List<*>) {
                            quotes.put(JSONArray(quote as List<*>))
                        }
                        val selected = MarketLiveActivityMessageHandler.select(quotes, order)
                        require(selected.length() > 0)
                        // Each start gets a fresh random cardId, so late failure callbacks or
                        // broadcasts for an earlier card can be told apart. lastSentTime is 0 when
                        // quoteTimeMs is absent or not a Number.
                        val card = JSONObject()
                            .put("cardId", UUID.randomUUID().toString())
                            .put("topic", topic)
                            .put("order", order)
                            .put("quotes", selected)
                            .put("updownTheme", input["updownTheme"])
                            .put("lastSentTime", (input["quoteTimeMs"] as? Number)?.toLong() ?: 0L)
                        // The card is rendered before it is stored, so a render failure leaves the
                        // previous card and its subscription untouched.
                        MarketLiveActivityNotification.render(context, card)
                        store.card = card
                        subscribe(card)
                        result.success(null)
                    }
                    "subscribe" -> {
                        // The stored card's topic is subscribed again only while its notification
                        // is still shown.
                        if (MarketLiveActivityNotification.exists(context)) {
                            store.card?.let(::subscribe)
                        }
                        result.success(null)
                    }
                    "end" -> {
                        store.end()
                        result.success(null)
                    }
                    "hasCard" -> {
                        val expectedTopic = call.arguments
                        result.success(
                            store.card?.optString("topic") == expectedTopic &&
                                MarketLiveActivityNotification.exists(context),
                        )
                    }
                    else -> result.notImplemented()
                }
            }
        } catch (e: Exception) {
            // Cast failures, failed require checks and render errors all produce this code, with
            // no message or details.
            result.error("marketActivityUnavailable", null, null)
        }
    }

    /**
     * The subscription completes asynchronously. On failure the card is ended only if the stored
     * card still has the same cardId, so a newer card started in the meantime survives.
     */
    private fun subscribe(card: JSONObject) {
        FirebaseMessaging.getInstance().subscribeToTopic(card.getString("topic"))
            .addOnFailureListener {
                synchronized(MarketLiveActivityStore.lock) {
                    val store = MarketLiveActivityStore(context)
                    if (store.card?.optString("cardId") == card.getString("cardId")) {
                        store.end()
                    }
                }
            }
    }

    companion object {
        private const val NAVIGATION_PREFERENCES = "market_activity_navigation"
        private const val NAVIGATION_ACTION = "action"
        private var activeChannel: MethodChannel? = null

        /**
         * Ignores other intent actions and intents without a symbol id. The extra is removed after
         * it is saved, so handling the same intent again does nothing. If no channel exists, the
         * saved link waits for takePendingOpen.
         */
        fun captureIntent(context: Context, intent: Intent?) {
            if (intent == null || intent.action != "com.torradex.MARKET_LIVE_ACTIVITY") return
            val symbolId = intent.getStringExtra("marketSymbolId") ?: return
            val action = Uri.Builder()
                .scheme("torradex-live")
                .authority("market")
                .appendQueryParameter("symbolId", symbolId)
                .build()
                .toString()
            context.getSharedPreferences(NAVIGATION_PREFERENCES, Context.MODE_PRIVATE).edit()
                .putString(NAVIGATION_ACTION, action)
                .apply()
            intent.removeExtra("marketSymbolId")
            activeChannel?.invokeMethod("open", null)
        }
    }
}
