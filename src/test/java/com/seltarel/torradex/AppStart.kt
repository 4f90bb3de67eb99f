package com.seltarel.torradex

import android.content.Intent
import android.content.pm.Signature
import android.content.pm.SigningInfo
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import com.calneren.pay.risk.server.RiskApiServer
import java.io.File
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLog

/**
 * The app's start (see the README): launches MainActivity under Robolectric, prints what it
 * logged (the plug-ins it registered among it), writes a PNG of its window to
 * target/start/main.png, then plays the Dart side: each call of the `calls` property
 * ("channel method [JSON arguments]", separated by ";"; method "-" sends the arguments as a
 * message on a basic channel) goes to the engine and its reply is printed. The `intent`
 * property starts it with a VIEW intent for that link.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {
    @Test
    fun start() {
        ShadowLog.stream = System.out
        RiskApiServer.local() // the payment-risk SDK's API, on this machine
        // The device parts that Robolectric lacks: the Android keystore and the package's signing certificate.
        FakeAndroidKeyStore.install()
        val context = RuntimeEnvironment.getApplication()
        shadowOf(context.packageManager).getInternalMutablePackageInfo(context.packageName).signingInfo =
            SigningInfo().also { shadowOf(it).setSignatures(arrayOf(Signature("torradex start".toByteArray()))) }
        val link = System.getProperty("intent").orEmpty()
        val intent = if (link.isEmpty()) null else Intent(Intent.ACTION_VIEW, Uri.parse(link))
        Robolectric.buildActivity(MainActivity::class.java, intent).setup().use { controller ->
            val activity = controller.get()
            val root = activity.window.decorView
            val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1),
                Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            val png = File("target/start/main.png").apply { parentFile?.mkdirs() }
            png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("start: window ${bitmap.width}x${bitmap.height} written to $png")

            val dart = DartSide(activity.flutterEngine!!)
            for (spec in System.getProperty("calls").orEmpty().split(';').map(String::trim).filter(String::isNotEmpty)) {
                val parts = spec.split(Regex("\\s+"), limit = 3)
                val arguments = parts.getOrNull(2)?.let { toValue(JSONArray("[$it]").get(0)) }
                val reply = if (parts[1] == "-") dart.send(parts[0], arguments) else dart.invoke(parts[0], parts[1], arguments)
                println("start: $spec -> $reply")
            }
        }
    }

    /** JSON to the values a channel carries. */
    private fun toValue(json: Any?): Any? = when (json) {
        JSONObject.NULL, null -> null
        is JSONObject -> json.keys().asSequence().associateWith { toValue(json.get(it)) }
        is JSONArray -> (0 until json.length()).map { toValue(json.get(it)) }
        else -> json
    }
}
