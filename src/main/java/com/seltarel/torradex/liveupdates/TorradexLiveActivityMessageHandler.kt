/*
 * Routes push data to live-activity handlers: market-topic messages go to the market handler with
 * their sender and sent time, and messages marked LIVE_ACTIVITY go to the withdraw or deposit
 * handler by activityType. The shorter handle overloads pass a null sender and a zero sent time,
 * and exceptions are logged and dropped.
 */
package com.seltarel.torradex.liveupdates

import android.content.Context
import android.util.Log

import com.torradex.flutter_live_updates_firebase.HostedLiveUpdatesMessageHandler

class TorradexLiveActivityMessageHandler : HostedLiveUpdatesMessageHandler {
    override fun canHandle(data: Map<String, String>): Boolean =
        data["messageType"] == "LIVE_ACTIVITY"

    /**
     * Market-topic messages qualify even without the LIVE_ACTIVITY marker.
     */
    override fun canHandle(data: Map<String, String>, from: String?): Boolean =
        canHandle(data) || from.isMarketTopic()

    override fun handle(context: Context, data: Map<String, String>) {
        handle(context, data, null)
    }

    override fun handle(
        context: Context,
        data: Map<String, String>,
        from: String?
    ) {
        handle(context, data, from, 0L)
    }

    override fun handle(
        context: Context,
        data: Map<String, String>,
        from: String?,
        sentTime: Long
    ) {
        try {
            when {
                // This is checked first, so a market-topic message that also carries the marker
                // still goes to the market handler.
                from.isMarketTopic() -> {
                    MarketLiveActivityMessageHandler.handle(
                        context,
                        data,
                        from,
                        sentTime
                    )
                }
                canHandle(data) -> {
                    // Any activityType other than WITHDRAW, including a missing one, goes to the
                    // deposit handler.
                    when (data["activityType"]) {
                        "WITHDRAW" -> WithdrawLiveActivityMessageHandler().handle(context, data)
                        else -> DepositLiveActivityMessageHandler().handle(context, data)
                    }
                }
            }
        } catch (exception: Exception) {
            Log.w("LiveActivity", "实时活动消息校验或处理失败")
        }
    }

    private fun String?.isMarketTopic(): Boolean =
        this == "/topics/market_activity_test" || this == "/topics/market_activity_prod"
}
