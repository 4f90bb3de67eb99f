package com.seltarel.torradex.widget

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.startup.AppInitializer
import androidx.startup.InitializationProvider
import androidx.work.Configuration
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.WorkManagerInitializer
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import com.seltarel.torradex.MainActivity
import com.seltarel.torradex.R
import io.flutter.embedding.engine.dart.DartExecutor
import io.flutter.plugin.common.MethodChannel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild

/** The market widgets as Android drives them: AppWidgetManager, the refresh broadcast, WorkManager. */
@RunWith(RobolectricTestRunner::class)
class MarketWidgetTest {
    private val context = RuntimeEnvironment.getApplication()
    private val preferences = context.getSharedPreferences("HomeWidgetPreferences", Context.MODE_PRIVATE)
    private val widgets get() = shadowOf(AppWidgetManager.getInstance(context))
    private val inputs = mutableListOf<Any?>()
    private var completion: Any? = true

    @Before
    fun start() {
        // The manifest's start-up, which Android creates as the app starts (Robolectric creates no provider by itself).
        Robolectric.setupContentProvider(InitializationProvider::class.java)
        // The Dart dispatcher of the worker's engine: reads its input, then reports success.
        DartExecutor.setProgram { entrypoint, messenger ->
            assertEquals("androidMarketWidgetDispatcher", entrypoint.dartEntrypointFunctionName)
            val channel = MethodChannel(messenger, "com.torradex.market.widget.worker")
            channel.invokeMethod("input", null, object : MethodChannel.Result {
                override fun success(result: Any?) {
                    inputs += result
                    channel.invokeMethod("complete", completion)
                }
                override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) = Unit
                override fun notImplemented() = Unit
            })
        }
        preferences.edit()
            .putString("market_widget_hot_items", """[{"id":"BTC-USDT","name":"BTC/USDT","precision":1},{"id":"bad"}]""")
            .putString("market_widget_hot_quotes", """{"BTC-USDT":{"price":"97,000.55","change":0.0123,"updatedAt":1700000000000}}""")
            .putString("market_widget_hot_state", "ready")
            .commit()
    }

    @After
    fun stop() = DartExecutor.setProgram(null)

    /** For the tests that run work at once: a WorkManager of their own that runs it synchronously. */
    private fun runWorkAtOnce() = WorkManagerTestInitHelper.initializeTestWorkManager(context,
        Configuration.Builder().setExecutor(SynchronousExecutor()).build())

    private fun until(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < deadline) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
    }

    /** A widget's view shown in a window, as the launcher shows it on the home screen, so that it can be tapped. */
    private fun onHomeScreen(widget: View) = widget.also { Robolectric.buildActivity(android.app.Activity::class.java).setup().get().setContentView(it) }

    private fun work(source: String) =
        WorkManager.getInstance(context).getWorkInfosForUniqueWork("market_quote_immediate_$source").get()

    @Test
    fun listWidgetRendersQuotesAndOpensTheirLinks() {
        runWorkAtOnce()
        val id = widgets.createWidget(MarketHotListWidgetProvider::class.java, R.layout.market_quote_widget_list)
        val view = onHomeScreen(widgets.getViewFor(id))
        assertEquals("BTC/USDT", view.findViewById<TextView>(R.id.market_widget_row_symbol_0).text.toString())
        assertEquals("97,000.5", view.findViewById<TextView>(R.id.market_widget_row_price_0).text.toString())
        assertEquals("+1.23%", view.findViewById<TextView>(R.id.market_widget_row_change_0).text.toString())
        // The item with a bad id is dropped, so the second row stays hidden.
        assertEquals(View.GONE, view.findViewById<View>(R.id.market_widget_row_1).visibility)

        shadowOf(view.findViewById<View>(R.id.market_widget_row_0)).checkedPerformClick()
        val link = shadowOf(context).nextStartedActivity.data!!
        assertEquals("/kline", link.path)
        assertEquals("BTC-USDT", link.getQueryParameter("symbolId"))
        assertEquals("hot", link.getQueryParameter("widget_source"))

        // A new widget id queues an automatic refresh, which the worker runs through the Dart side.
        until { work("hot").singleOrNull()?.state == WorkInfo.State.SUCCEEDED }
        assertEquals(mapOf("source" to "hot", "manual" to false, "refreshLists" to true), inputs.single())
    }

    @Test
    fun refreshBroadcastClaimsTheSourceAndRunsTheWorker() {
        runWorkAtOnce()
        val id = widgets.createWidget(MarketHotQuoteWidgetProvider::class.java, R.layout.market_quote_widget_list)
        until { work("hot").singleOrNull()?.state == WorkInfo.State.SUCCEEDED }
        val refresh = Intent(context, MarketHotQuoteWidgetProvider::class.java)
            .setAction("com.seltarel.torradex.widget.REFRESH")
            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)
        context.sendBroadcast(refresh)
        until { inputs.size == 2 && work("hot").single().state == WorkInfo.State.SUCCEEDED }
        assertEquals(mapOf("source" to "hot", "manual" to true, "refreshLists" to true), inputs.last())
        assertEquals(true, preferences.getBoolean("market_widget_hot_refreshing", false))
        assertEquals(id, preferences.getInt("market_widget_hot_refresh_widget_id", -1))

        // While that refresh holds the lease (15 s), another tap queues nothing.
        val queued = work("hot").single().id
        context.sendBroadcast(refresh)
        until { shadowOf(Looper.getMainLooper()).isIdle }
        Thread.sleep(100)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(queued, work("hot").single().id)
        assertEquals(2, inputs.size)
    }

    @Test
    fun stateRulesAndLaunchLinks() {
        // The widgets render with the WorkManager that the manifest's start-up initializes.
        assertTrue(AppInitializer.getInstance(context).isEagerlyInitialized(WorkManagerInitializer::class.java))
        // Positions need a login: the state layout offers it and links to the login page.
        preferences.edit().putString("market_widget_cache_identity", "c1").commit()
        val positions = onHomeScreen(widgets.getViewFor(
            widgets.createWidget(MarketPositionsWidgetProvider::class.java, R.layout.market_quote_widget_trend)))
        val login = positions.findViewById<TextView>(R.id.market_widget_empty_action)
        assertEquals("Log in", login.text.toString())
        shadowOf(login).checkedPerformClick()
        assertEquals("/login", shadowOf(context).nextStartedActivity.data!!.path)

        // Without a cache identity favorites show nothing stored and offer a refresh.
        preferences.edit().remove("market_widget_cache_identity")
            .putString("market_widget_favorites_items", """[{"id":"ETH-USDT"}]""")
            .putString("market_widget_favorites_state", "ready").commit()
        val favorites = widgets.getViewFor(
            widgets.createWidget(MarketFavoritesWidgetProvider::class.java, R.layout.market_quote_widget))
        assertEquals("--", favorites.findViewById<TextView>(R.id.market_widget_status).text.toString())
        assertEquals("Refresh", favorites.findViewById<TextView>(R.id.market_widget_empty_action).text.toString())

        // On Samsung the link travels inside a launcher intent; MainActivity restores it.
        ShadowBuild.setManufacturer("samsung")
        shadowOf(onHomeScreen(widgets.getViewFor(widgets.createWidget(MarketQuoteWidgetProvider::class.java, R.layout.market_quote_widget)))
            .findViewById<View>(R.id.market_widget_root)).checkedPerformClick()
        val launch = shadowOf(context).nextStartedActivity
        assertEquals(Intent.ACTION_MAIN, launch.action)
        Robolectric.buildActivity(MainActivity::class.java, launch).setup().use { controller ->
            val restored = controller.get().intent
            assertEquals(Intent.ACTION_VIEW, restored.action)
            assertEquals("/kline", restored.data!!.path)
            assertEquals("BTC-USDT", restored.data!!.getQueryParameter("symbolId"))
        }
    }

    @Test
    fun workerRetriesOrFailsAsDartCompletesAndDeletionDeactivatesTheSource() {
        runWorkAtOnce()
        completion = false
        widgets.createWidget(MarketHotListWidgetProvider::class.java, R.layout.market_quote_widget_list)
        until { work("hot").single().let { it.runAttemptCount == 1 && it.state == WorkInfo.State.ENQUEUED } }
        completion = "done"
        val id = widgets.createWidget(MarketFavoritesListWidgetProvider::class.java, R.layout.market_quote_widget_list)
        until { work("favorites").singleOrNull()?.state == WorkInfo.State.FAILED }

        // Deleting the last favorites widget drops that source's stored lists.
        preferences.edit().putString("market_widget_favorites_items", "[]").commit()
        context.sendBroadcast(Intent(context, MarketFavoritesListWidgetProvider::class.java)
            .setAction(AppWidgetManager.ACTION_APPWIDGET_DELETED)
            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id))
        until { preferences.getString("market_widget_active_sources", null) == "hot" }
        assertFalse(preferences.contains("market_widget_favorites_items"))
    }
}
