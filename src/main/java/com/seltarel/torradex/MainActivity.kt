package com.seltarel.torradex

import android.content.Intent
import android.os.Bundle
import com.seltarel.torradex.liveupdates.DepositPresentationProvider
import com.seltarel.torradex.liveupdates.MarketLiveActivityBridge
import com.seltarel.torradex.liveupdates.WithdrawPresentationProvider
import com.seltarel.torradex.security.NativeSecurity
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
        MethodChannel(flutterEngine.dartExecutor.binaryMessenger, SECURITY_CHANNEL).setMethodCallHandler { call, result ->
            if (call.method == "isRooted") result.success(NativeSecurity.isRooted()) else result.notImplemented()
        }
        // The deposit and withdraw live activities' texts; the reply says whether they were stored.
        MethodChannel(flutterEngine.dartExecutor.binaryMessenger, LIVE_ACTIVITY_LOCALE_CHANNEL).setMethodCallHandler { call, result ->
            when (call.method) {
                "saveDepositLocale" -> result.success(DepositPresentationProvider.saveLocale(applicationContext, call.arguments as Map<*, *>))
                "saveWithdrawLocale" -> result.success(WithdrawPresentationProvider.saveLocale(applicationContext, call.arguments as Map<*, *>))
                else -> result.notImplemented()
            }
        }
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
        /** The native root check (NativeSecurity.isRooted). */
        const val SECURITY_CHANNEL = "com.seltarel.torradex/security"
        /** The deposit and withdraw live activities' locales (their presentation providers' saveLocale). */
        const val LIVE_ACTIVITY_LOCALE_CHANNEL = "com.seltarel.torradex/live_activity_locale"
    }
}
