package com.seltarel.torradex

import android.content.Intent
import android.os.Bundle
import com.seltarel.torradex.liveupdates.MarketLiveActivityBridge
import com.seltarel.torradex.widget.MarketQuoteWidgetProvider
import com.solralio.passkeys_doctor.PasskeysDoctorPlugin
import com.torradex.flutter_live_updates.FlutterLiveUpdatesPlugin
import com.torradex.flutter_live_updates_firebase.FlutterLiveUpdatesFirebasePlugin
import com.torradex.torradex_plugin.TorradexPlugin
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodChannel

/**
 * The app's launcher: a Flutter activity whose engine carries the app's plug-ins.
 */
class MainActivity : FlutterActivity() {
    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        super.configureFlutterEngine(flutterEngine)
        flutterEngine.plugins.add(PasskeysDoctorPlugin())
        flutterEngine.plugins.add(FlutterLiveUpdatesPlugin())
        flutterEngine.plugins.add(FlutterLiveUpdatesFirebasePlugin())
        flutterEngine.plugins.add(TorradexPlugin())
        val marketChannel = MethodChannel(flutterEngine.dartExecutor.binaryMessenger, MARKET_LIVE_ACTIVITY_CHANNEL)
        marketChannel.setMethodCallHandler(MarketLiveActivityBridge(applicationContext, marketChannel)::handle)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // A widget's link that came in a launcher intent is restored before the engine sees it.
        MarketQuoteWidgetProvider.restoreLaunchIntent(intent)
        super.onCreate(savedInstanceState)
        MarketLiveActivityBridge.captureIntent(this, intent)
    }

    override fun onNewIntent(intent: Intent) {
        MarketQuoteWidgetProvider.restoreLaunchIntent(intent)
        super.onNewIntent(intent)
        MarketLiveActivityBridge.captureIntent(this, intent)
    }

    companion object {
        /** The market live card's channel (MarketLiveActivityBridge). */
        const val MARKET_LIVE_ACTIVITY_CHANNEL = "com.seltarel.torradex/market_live_activity"
    }
}
