package com.seltarel.torradex

import com.solralio.passkeys_doctor.PasskeysDoctorPlugin
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine

/**
 * The app's launcher: a Flutter activity whose engine carries the app's plug-ins.
 */
class MainActivity : FlutterActivity() {
    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        super.configureFlutterEngine(flutterEngine)
        flutterEngine.plugins.add(PasskeysDoctorPlugin())
    }
}
