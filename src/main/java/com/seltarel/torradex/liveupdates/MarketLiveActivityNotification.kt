package com.seltarel.torradex.liveupdates

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.widget.RemoteViews
import androidx.core.app.NotificationChannelCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import com.seltarel.torradex.R
import org.json.JSONObject

/**
 * The market live card: one ongoing notification with up to three quotes of the stored card.
 * Tapping a quote opens the app with com.torradex.MARKET_LIVE_ACTIVITY and its symbol id;
 * dismissing the card tells MarketLiveActivityLifecycleReceiver to end it.
 */
object MarketLiveActivityNotification {
    private const val CHANNEL_ID = "market_live_activity"
    private const val NOTIFICATION_ID = 0x6d6b7401
    private const val PREFERENCES = "market_live_activity_locale"
    private val TEXTS = listOf("title", "change", "channel")

    fun canCreate(context: Context): Boolean =
        NotificationManagerCompat.from(context).areNotificationsEnabled()

    fun exists(context: Context): Boolean =
        context.getSystemService(NotificationManager::class.java).activeNotifications
            .any { it.id == NOTIFICATION_ID }

    fun render(context: Context, card: JSONObject) {
        check(canCreate(context)) { "通知不可用" }
        val manager = NotificationManagerCompat.from(context)
        manager.createNotificationChannel(
            NotificationChannelCompat.Builder(CHANNEL_ID, NotificationManagerCompat.IMPORTANCE_LOW)
                .setName(text(context, "channel"))
                .setShowBadge(false)
                .build(),
        )
        val quotes = card.getJSONArray("quotes")
        val single = quotes.length() == 1
        val compact = RemoteViews(context.packageName, R.layout.market_live_notification_compact)
        val expanded = RemoteViews(context.packageName, R.layout.market_live_notification_expanded)
        compact.removeAllViews(R.id.market_live_quotes)
        expanded.removeAllViews(R.id.market_live_quotes)
        // "rubd" (red up, blue/green down) swaps the rise and fall colours, like the widgets.
        val redUp = card.optString("updownTheme") == "rubd"
        for (i in 0 until quotes.length()) {
            val quote = quotes.getJSONObject(i)
            compact.addView(
                R.id.market_live_quotes,
                quoteView(context, quote, redUp, if (single) R.layout.market_live_quote_single_compact else R.layout.market_live_quote_compact),
            )
            expanded.addView(
                R.id.market_live_quotes,
                quoteView(context, quote, redUp, if (single) R.layout.market_live_quote_single else R.layout.market_live_quote_tile),
            )
        }
        val first = quotes.getJSONObject(0).getString("symbolId")
        val notification = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(R.drawable.market_live_logo)
            .setColor(ContextCompat.getColor(context, R.color.market_live_blue))
            .setContentTitle(text(context, "title"))
            .setContentText(
                (0 until quotes.length()).joinToString(" · ") {
                    quotes.getJSONObject(it).let { q -> "${q.getString("displaySymbol")} ${q.getString("lastPrice")}" }
                },
            )
            .setOngoing(true)
            .setOnlyAlertOnce(true)
            .setShowWhen(false)
            .setStyle(NotificationCompat.DecoratedCustomViewStyle())
            .setCustomContentView(compact)
            .setCustomBigContentView(expanded)
            .setContentIntent(openIntent(context, first))
            .setDeleteIntent(
                PendingIntent.getBroadcast(
                    context,
                    NOTIFICATION_ID,
                    Intent(context, MarketLiveActivityLifecycleReceiver::class.java)
                        .putExtra("cardId", card.getString("cardId")),
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
                ),
            )
            .build()
        manager.notify(NOTIFICATION_ID, notification)
    }

    fun cancel(context: Context) {
        NotificationManagerCompat.from(context).cancel(NOTIFICATION_ID)
    }

    /**
     * Stores the card's texts for a language ("en", "zh-CN"); nothing is written unless every
     * text is a non-blank string.
     */
    fun saveLocale(context: Context, values: Map<*, *>): Boolean {
        val language = values["language"] as? String ?: return false
        if (!Regex("^[a-z]{2}(-[A-Z]{2})?$").matches(language) ||
            TEXTS.any { (values[it] as? String).isNullOrBlank() }
        ) return false
        val editor = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit()
            .putString("language", language)
        TEXTS.forEach { editor.putString(it, values[it] as String) }
        return editor.commit()
    }

    private fun text(context: Context, key: String): String =
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(key, null)
            ?: when (key) {
                "title" -> "Markets"
                "change" -> "24h"
                else -> "Market live card"
            }

    private fun quoteView(context: Context, quote: JSONObject, redUp: Boolean, layout: Int): RemoteViews {
        val rate = quote.getString("changeRate")
        val falling = rate.startsWith("-")
        val rising = !falling && rate.any { it in '1'..'9' }
        val color = ContextCompat.getColor(
            context,
            when {
                !rising && !falling -> R.color.market_live_secondary_text
                rising != redUp -> R.color.market_live_positive
                else -> R.color.market_live_negative
            },
        )
        return RemoteViews(context.packageName, layout).apply {
            setTextViewText(R.id.market_live_name, quote.getString("displaySymbol"))
            setTextViewText(R.id.market_live_price, quote.getString("lastPrice"))
            setTextViewText(R.id.market_live_rate, if (falling) "$rate%" else "+$rate%")
            setTextColor(R.id.market_live_rate, color)
            setTextViewText(R.id.market_live_change_label, text(context, "change"))
            setImageViewResource(
                R.id.market_live_arrow,
                if (falling) R.drawable.market_live_arrow_down_solid else R.drawable.market_live_arrow_up_solid,
            )
            setInt(R.id.market_live_arrow, "setColorFilter", color)
            setOnClickPendingIntent(R.id.market_live_quote, openIntent(context, quote.getString("symbolId")))
        }
    }

    /** The launcher activity, brought to front with the quote's symbol id for captureIntent. */
    private fun openIntent(context: Context, symbolId: String): PendingIntent? {
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName) ?: return null
        launch.setAction("com.torradex.MARKET_LIVE_ACTIVITY")
            .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            .putExtra("marketSymbolId", symbolId)
        return PendingIntent.getActivity(
            context,
            symbolId.hashCode(),
            launch,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
        )
    }
}
