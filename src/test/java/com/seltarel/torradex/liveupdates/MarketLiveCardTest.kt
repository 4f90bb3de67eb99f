package com.seltarel.torradex.liveupdates

import android.app.NotificationManager
import android.content.Intent
import android.os.Looper
import android.widget.FrameLayout
import android.widget.TextView
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import com.seltarel.torradex.DartSide
import com.seltarel.torradex.MainActivity
import com.seltarel.torradex.R
import com.torradex.flutter_live_updates_firebase.CoreMessageHandler
import com.torradex.flutter_live_updates_firebase.FCM_RECEIVE_ACTION
import com.torradex.flutter_live_updates_firebase.FlutterLiveUpdatesFirebaseReceiver
import io.flutter.plugin.common.MethodChannel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The market live card as Dart drives it through MainActivity's channel. */
@RunWith(RobolectricTestRunner::class)
class MarketLiveCardTest {
    private val context = RuntimeEnvironment.getApplication()
    private val notifications = shadowOf(context.getSystemService(NotificationManager::class.java))
    private val channel = MainActivity.MARKET_LIVE_ACTIVITY_CHANNEL

    @Test
    fun startShowsTheCardTapOpensItAndEndRemovesIt() {
        // The host initialises Firebase at its start (the Flutter firebase_core plug-in, outside this tree).
        if (FirebaseApp.getApps(context).isEmpty()) {
            FirebaseApp.initializeApp(context, FirebaseOptions.Builder().setApplicationId("1:1:android:1")
                .setProjectId("torradex-test").setGcmSenderId("1").build())
        }
        Robolectric.buildActivity(MainActivity::class.java).setup().use { controller ->
            val engine = controller.get().flutterEngine!!
            val dart = DartSide(engine)
            var opened = 0
            MethodChannel(engine.dartExecutor.dartMessenger(), channel).setMethodCallHandler { call, result ->
                if (call.method == "open") opened++
                result.success(null)
            }
            assertEquals(true, dart.invoke(channel, "canStart").value)
            val start = dart.invoke(channel, "start", mapOf(
                "order" to listOf("BTC", "ETH"), "topic" to "market_activity_test", "updownTheme" to "rubd",
                "quotes" to listOf(listOf("BTC", "BTC/USDT", "42000.5", "1.25"), listOf("ETH", "ETH/USDT", "2200", "-0.5")),
                "quoteTimeMs" to 1000))
            assertEquals(null, start.errorCode)
            assertEquals(true, dart.invoke(channel, "hasCard", "market_activity_test").value)
            val card = notifications.allNotifications.single()
            val quotes = card.bigContentView.apply(context, FrameLayout(context))
            assertEquals("42000.5", quotes.findViewById<TextView>(R.id.market_live_price).text.toString())
            assertEquals(context.getColor(R.color.market_live_negative),
                quotes.findViewById<TextView>(R.id.market_live_rate).currentTextColor)

            // A quote push on the card's topic re-renders it with the quotes that are still in order.
            FlutterLiveUpdatesFirebaseReceiver(CoreMessageHandler, Runnable::run).onReceive(context,
                Intent(FCM_RECEIVE_ACTION).putExtra("from", "/topics/market_activity_test")
                    .putExtra("google.sent_time", 2000L).putExtra("q", "[[\"BTC\",\"BTC/USDT\",\"43000\",\"2.5\"]]"))
            val updated = notifications.allNotifications.single().bigContentView.apply(context, FrameLayout(context))
            assertEquals("43000", updated.findViewById<TextView>(R.id.market_live_price).text.toString())

            dart.invoke(channel, "setLocale", mapOf("language" to "de", "title" to "Märkte", "change" to "24h", "channel" to "Märkte"))
            assertEquals("Märkte", notifications.allNotifications.single().extras.getString("android.title"))

            controller.newIntent(shadowOf(card.contentIntent).savedIntent)
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(1, opened)
            assertEquals("torradex-live://market?symbolId=BTC", dart.invoke(channel, "takePendingOpen").value)
            assertEquals(null, dart.invoke(channel, "takePendingOpen").value)

            dart.invoke(channel, "end")
            assertTrue(notifications.allNotifications.isEmpty())
            assertFalse(dart.invoke(channel, "hasCard", "market_activity_test").value as Boolean)
            // Swiping the card away ends it through the lifecycle receiver.
            dart.invoke(channel, "start", mapOf("order" to listOf("BTC"), "topic" to "market_activity_test",
                "quotes" to listOf(listOf("BTC", "BTC/USDT", "42000.5", "1.25"))))
            notifications.allNotifications.single().deleteIntent.send()
            shadowOf(Looper.getMainLooper()).idle()
            assertFalse(dart.invoke(channel, "hasCard", "market_activity_test").value as Boolean)
            assertEquals("marketActivityUnavailable", dart.invoke(channel, "start", mapOf("order" to emptyList<String>())).errorCode)
        }
    }
}
