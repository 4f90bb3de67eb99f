/*
 * Ends the stored market card, under the shared store lock, when a broadcast carries its cardId;
 * broadcasts with a missing or different cardId change nothing.
 */
package com.seltarel.torradex.liveupdates

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class MarketLiveActivityLifecycleReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        synchronized(MarketLiveActivityStore.lock) {
            val store = MarketLiveActivityStore(context)
            val cardId = intent.getStringExtra("cardId")
                ?: return
            if (store.card?.optString("cardId") == cardId) {
                store.end()
            }
        }
    }
}
