package com.seltarel.torradex

import android.content.Intent
import android.os.Bundle
import com.seltarel.torradex.widget.MarketQuoteWidgetProvider
import com.solralio.passkeys_doctor.PasskeysDoctorPlugin
import com.torradex.torradex_plugin.TorradexPlugin
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine

/**
 * The app's launcher: a Flutter activity whose engine carries the app's plug-ins.
 */
class MainActivity : FlutterActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        // A widget's link that came in a launcher intent is restored before the engine sees it.
        MarketQuoteWidgetProvider.restoreLaunchIntent(intent)
        super.onCreate(savedInstanceState)
    }

    override fun onNewIntent(intent: Intent) {
        MarketQuoteWidgetProvider.restoreLaunchIntent(intent)
        super.onNewIntent(intent)
    }

    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        super.configureFlutterEngine(flutterEngine)
        flutterEngine.plugins.add(PasskeysDoctorPlugin())
        flutterEngine.plugins.add(TorradexPlugin())
    }
}
