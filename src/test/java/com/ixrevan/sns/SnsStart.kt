package com.ixrevan.sns

import android.app.Application
import android.content.pm.PackageManager
import android.content.pm.PermissionInfo
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import androidx.fragment.app.Fragment
import com.ixrevan.sns.core.SNSMobileSDK
import com.ixrevan.sns.core.data.model.SNSCompletionResult
import com.ixrevan.sns.internal.features.presentation.main.SNSAppActivity
import org.json.JSONObject
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import org.xmlpull.v1.XmlPullParser
import standin.sns.SnsServer
import java.io.File

/**
 * The verification SDK's start (see the README): the server stand-in on this machine with an
 * applicant on the level given by the `level` property (its steps, comma-separated, e.g.
 * "welcome"), the SDK launched against it, and on each screen it reaches a PNG in target/start/sns
 * and a tap on the screen's button, until the SDK ends.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SnsStart {
    @Test
    fun start() {
        val steps = System.getProperty("level").orEmpty().ifEmpty { "welcome" }.split(',').map(String::trim)
        SnsServer().start().use { server ->
            server.addApplicant("start-token", "start-level", steps)
            val session = Session.launch(server, "start-token")
            val out = File("target/start/sns").apply { mkdirs() }
            var screen = 0
            var shown: androidx.fragment.app.Fragment? = null
            while (session.result == null && screen < 10) {
                // A screen with no button to tap (a list to choose from...) is written as it stands, and the start ends there.
                val fragment = session.awaitScreen() ?: session.screen?.takeIf { it !== shown && session.result == null } ?: break
                val png = File(out, "${++screen}-${fragment.javaClass.simpleName}.png")
                session.snapshot(png)
                println("sns start: screen $screen ${fragment.javaClass.simpleName} written to $png")
                if (fragment !== session.last) break
                shown = fragment
                // A button that waits for input (disabled until a choice is made) can't be tapped: the start ends there.
                if (fragment.view?.findViewById<View>(R.id.sns_primary_button)?.isEnabled != true) break
                session.click(R.id.sns_primary_button)
            }
            println("sns start: completed with ${session.result}")
        }
    }

    /** An SDK session under Robolectric: its activity, the screen shown, the complete handler's result. */
    internal class Session private constructor(val controller: ActivityController<SNSAppActivity>) {
        @Volatile
        var result: SNSCompletionResult? = null

        val activity: SNSAppActivity get() = controller.get()

        /** The screen shown in the SDK's container. */
        val screen: Fragment? get() = activity.supportFragmentManager.findFragmentById(R.id.sns_container)

        /** Runs the main looper until [condition] holds (10 s at most). */
        fun <T> await(condition: () -> T?): T? {
            val end = System.currentTimeMillis() + 10_000
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20))
                condition()?.let { return it }
                Thread.sleep(20)
            }
            return null
        }

        var last: Fragment? = null
            private set

        /** The next screen that shows its content (its button laid out with text), or null. */
        fun awaitScreen(): Fragment? = await {
            screen?.takeIf { it !== last && it.view?.findViewById<android.widget.TextView>(R.id.sns_primary_button)?.let { b -> b.isShown && b.text.isNotEmpty() } == true }
        }?.also { last = it }

        fun text(id: Int): String? = await { screen?.view?.findViewById<android.widget.TextView>(id)?.text?.toString()?.takeIf { it.isNotEmpty() } }

        fun click(id: Int) {
            shadowOf(screen!!.requireView().findViewById<View>(id)).checkedPerformClick()
        }

        /** A user's tap at the middle of where [view] lies on the screen: whatever is on top there gets it. */
        fun tapAt(view: View) {
            val at = IntArray(2).also(view::getLocationInWindow)
            listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach {
                activity.window.decorView.dispatchTouchEvent(MotionEvent.obtain(0, 0, it, at[0] + view.width / 2f, at[1] + view.height / 2f, 0))
            }
            shadowOf(Looper.getMainLooper()).idle()
        }

        fun snapshot(file: File) {
            val root = activity.window.decorView
            val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }

        companion object {
            /** The SDK's strings, config and complete handler set, launched against [server] with [token]. */
            fun launch(server: SnsServer, token: String): Session {
                val strings = JSONObject(SnsStart::class.java.getResource("/sns/strings-en.json")!!.readText())
                server.strings["en"] = strings.keys().asSequence().associateWith { strings.getString(it) }
                val app = RuntimeEnvironment.getApplication()
                grantNormalPermissions(app)
                var session: Session? = null
                SNSMobileSDK.completeHandler = com.ixrevan.sns.core.data.listener.SNSCompleteHandler { result, _ -> session?.result = result }
                SNSMobileSDK.launch(app, server.baseUrl, token)
                val intent = shadowOf(app).nextStartedActivity
                return Session(Robolectric.buildActivity(SNSAppActivity::class.java, intent).setup()).also { session = it }
            }

            /** The manifest's normal permissions, granted as Android grants them at install (the platform's manifest gives each one's protection). */
            private fun grantNormalPermissions(app: Application) {
                val platform = Resources.getSystem().assets.openXmlResourceParser(1, "AndroidManifest.xml")
                val normal = HashSet<String>()
                val ns = "http://schemas.android.com/apk/res/android"
                while (platform.next() != XmlPullParser.END_DOCUMENT) {
                    if (platform.eventType == XmlPullParser.START_TAG && platform.name == "permission" &&
                        (platform.getAttributeIntValue(ns, "protectionLevel", 0) and PermissionInfo.PROTECTION_MASK_BASE) == PermissionInfo.PROTECTION_NORMAL
                    ) normal += platform.getAttributeValue(ns, "name")
                }
                val requested = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PERMISSIONS).requestedPermissions.orEmpty()
                shadowOf(app).grantPermissions(*requested.filter { it in normal }.toTypedArray())
            }
        }
    }
}
