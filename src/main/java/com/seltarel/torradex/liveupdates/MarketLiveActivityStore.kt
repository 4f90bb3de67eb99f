/*
 * Keeps one JSON card in private shared preferences; end() reads the card's topic, clears the
 * card, cancels the notification and unsubscribes from the topic when it is non-empty.
 */
package com.seltarel.torradex.liveupdates

import android.content.Context
import android.content.SharedPreferences

import com.google.firebase.messaging.FirebaseMessaging

import org.json.JSONObject

class MarketLiveActivityStore(context: Context) {
    private val context = context
    private val preferences: SharedPreferences = this.context.getSharedPreferences(
        "simple_market_activity",
        Context.MODE_PRIVATE
    )

    var card: JSONObject?
        get() = preferences.getString("card", null)?.let(::JSONObject)
        set(value) {
            // A null value removes the key, so the getter then returns null.
            preferences.edit().putString("card", value?.toString()).apply()
        }

    fun end() {
        // The topic is read before the card is cleared, because clearing removes it; unsubscribe
        // errors are dropped by runCatching.
        val topic = card?.optString("topic")
        card = null
        MarketLiveActivityNotification.cancel(context)
        if (!topic.isNullOrEmpty()) {
            runCatching {
                FirebaseMessaging.getInstance().unsubscribeFromTopic(topic)
            }
        }
    }

    companion object {
        val lock = Any()
    }
}
