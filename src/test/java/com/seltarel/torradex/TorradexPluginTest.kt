package com.seltarel.torradex

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import java.io.ByteArrayInputStream
import java.io.DataInputStream
import java.io.File
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import com.calneren.pay.risk.server.RiskApiServer
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.StandardMethodCodec
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowProcess

/** The device/utility plug-in through MainActivity's engine, called as Dart calls it. */
@RunWith(RobolectricTestRunner::class)
class TorradexPluginTest {
    private val context = RuntimeEnvironment.getApplication()
    private lateinit var controller: ActivityController<MainActivity>
    private lateinit var dart: DartSide

    @Before
    fun start() {
        FakeAndroidKeyStore.install()
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        dart = DartSide(controller.get().flutterEngine!!)
    }

    @After
    fun stop() = controller.close()

    private fun call(method: String, arguments: Any? = null) = dart.invoke("torradex_plugin", method, arguments)

    private val widgetPreferences get() = context.getSharedPreferences("HomeWidgetPreferences", Context.MODE_PRIVATE)

    @Test
    fun deviceDiagnostics() {
        assertEquals("Android 15", call("getPlatformVersion").value)
        assertEquals("en-US", call("getSystemLocale").value)
        assertTrue((call("getDeviceRefreshRate").value as Number).toDouble() > 0)
        val memory = call("getMemoryInfo").value as Map<*, *>
        assertEquals(setOf("totalMemory", "freeMemory", "lowMemoryThreshold", "isLowMemory", "appRssMemory",
            "nativeHeap", "appMaxMemory"), memory.keys)

        ShadowProcess.setPid(ProcessHandle.current().pid().toInt())
        assertNull(call("stopCpuMonitoring").value)
        call("startCpuMonitoring", mapOf("monitor_interval" to 5))
        Thread.sleep(100)
        val cpu = call("stopCpuMonitoring").value as Map<*, *>
        assertTrue((cpu["cpuDatas"] as List<*>).isNotEmpty())
        assertTrue((cpu["cores"] as Number).toInt() >= 1)

        val events = mutableListOf<Any?>()
        val messenger: BinaryMessenger = controller.get().flutterEngine!!.dartExecutor.dartMessenger()
        messenger.setMessageHandler("torradex_plugin/thermal_status") { message, _ ->
            events += StandardMethodCodec.INSTANCE.decodeEnvelope(message)
        }
        dart.invoke("torradex_plugin/thermal_status", "listen")
        // Robolectric's PowerManager has no thermal service behind the executor form of the
        // listener, so the stream reports the status as unknown.
        assertEquals(listOf(-1), events)
    }

    @Test
    fun encryptedLogFiles() {
        val key = "0123456789abcdef"
        val iv = "fedcba9876543210"
        assertEquals(false, call("loganInit", mapOf("aesKey" to key)).value)
        assertNull(call("loganLogDirectory").value)
        assertEquals(true, call("loganInit", mapOf("aesKey" to key, "aesIv" to iv, "maxDay" to 7)).value)
        call("log", mapOf("log" to "order placed", "type" to 3))
        call("flush")

        val directory = File(call("loganLogDirectory").value as String)
        val files = call("getAllFilesInfo").value as Map<*, *>
        val file = File(directory, files.keys.single() as String)
        assertEquals(file.length(), (files.values.single() as Number).toLong())
        val input = DataInputStream(ByteArrayInputStream(file.readBytes()))
        val block = ByteArray(input.readInt()).also { input.readFully(it) }
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(key.toByteArray(), "AES"), IvParameterSpec(iv.toByteArray()))
        val record = JSONObject(String(cipher.doFinal(block)).lines().first { "order placed" in it })
        assertEquals(3, record.getInt("f"))

        call("cleanAllLogs")
        assertTrue(directory.isDirectory && directory.list()!!.isEmpty())
        assertEquals(emptyMap<String, Long>(), call("getAllFilesInfo").value)
    }

    @Test
    fun deviceRiskToken() {
        assertTrue((call("requestId").value as String).matches(Regex("[0-9a-f]{64}")))
    }

    @Test
    fun paymentRiskToken() {
        val server = RiskApiServer.local()
        server.setConfig("pk_sbox_plugin", "site-plugin")
        assertEquals(true, call("oslRiskInit", mapOf("sandbox" to true)).value)
        // Once the SDK is ready the token comes without suspending; both replies reach Dart.
        repeat(2) {
            val token = call("getOslRiskDeviceToken", mapOf("sandbox" to true)).value as String
            assertEquals("OslPayRiskSdk", server.collected(token)["sdkName"])
        }
    }

    @Test
    fun sharingAndClipboard() {
        val app = shadowOf(context)
        assertEquals(true, call("shareToTelegramAndroid", mapOf("body" to "BTC up")).value)
        app.nextStartedActivity.let {
            assertEquals("org.telegram.messenger", it.`package`)
            assertEquals("BTC up", it.getStringExtra(Intent.EXTRA_TEXT))
        }
        val image = File(context.cacheDir, "chart.PNG").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        assertEquals(true, call("shareToTwitterAndroid", mapOf("imagePath" to image.path)).value)
        app.nextStartedActivity.let {
            assertEquals("image/png", it.type)
            @Suppress("DEPRECATION")
            val uri = it.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
            assertEquals("com.seltarel.torradex.fileprovider", uri.authority)
        }
        assertEquals(true, call("shareLocalImageToLine", image.path).value)
        assertEquals("jp.naver.line.android", app.nextStartedActivity.`package`)
        // Nothing to share, a missing file, or a bare path where a map is expected: false.
        assertEquals(false, call("shareToFacebookAndroid", mapOf("body" to "")).value)
        assertEquals(false, call("shareToFacebookAndroid", mapOf("imagePath" to "/nope.png")).value)
        assertEquals(false, call("shareLocalImageToLine", mapOf("path" to image.path)).value)

        assertEquals(true, call("isCopyImageToClipboardSupported").value)
        assertEquals(false, call("copyImageToClipboard", ByteArray(0)).value)
        assertEquals(true, call("copyImageToClipboard", byteArrayOf(9, 8, 7)).value)
        val clip = context.getSystemService(ClipboardManager::class.java).primaryClip!!
        val uri = clip.getItemAt(0).uri
        assertEquals("com.seltarel.torradex.fileprovider", uri.authority)
        assertEquals(listOf<Byte>(9, 8, 7), File(context.cacheDir, "clipboard/${uri.lastPathSegment}").readBytes().toList())
    }

    @Test
    fun widgetStorageBridge() {
        val payload = JSONObject(mapOf("identity" to "u1", "cacheIdentity" to "c1", "cookie" to "k", "environment" to "prod")).toString()
        val revision = call("widget.update", mapOf("payload" to payload)).value as String
        // The same payload keeps the revision.
        assertEquals(revision, call("widget.update", mapOf("payload" to payload)).value)
        assertEquals(mapOf("supported" to true, "registered" to false), call("widget.interactivity").value)

        val begun = call("widget.begin", mapOf("source" to "hot")).value as Map<*, *>
        assertEquals(payload, begun["payload"])
        assertEquals(setOf("hot"), (begun["generations"] as Map<*, *>).keys)
        val publish = mapOf("source" to "hot", "revision" to revision,
            "generation" to (begun["generations"] as Map<*, *>)["hot"], "complete" to true,
            "values" to mapOf("market_widget_hot_state" to "ready", "market_widget_hot_list_synced_at" to 2.7))
        assertEquals(true, call("widget.publish", publish).value)
        assertEquals("ready", widgetPreferences.getString("market_widget_hot_state", null))
        assertEquals(2L, widgetPreferences.getLong("market_widget_hot_list_synced_at", 0))
        // "complete" rotated the generation: a second publish with the old one is refused.
        assertEquals(false, call("widget.publish", publish).value)

        // Expiry needs the current revision; it logs out and the private lists wait for a login.
        assertEquals(false, call("widget.expire", mapOf("revision" to "stale", "payload" to payload)).value)
        assertEquals(true, call("widget.expire", mapOf("revision" to revision, "payload" to "{}")).value)
        assertEquals("login", widgetPreferences.getString("market_widget_positions_state", null))
        assertEquals("c1", widgetPreferences.getString("market_widget_cache_identity", null))
        assertNotEquals(revision, (call("widget.begin", mapOf("readOnly" to true)).value as Map<*, *>)["revision"])
    }

    @Test
    fun widgetStorageRules() {
        widgetPreferences.edit().putString("market_widget_favorites_items", "[]")
            .putString("market_widget_hot_items", "[{\"id\":\"BTC-USDT\"}]")
            .putString("market_widget_icon_BTC-USDT", "a").putString("market_widget_icon_ETH-USDT", "b").commit()
        assertEquals(true, call("widget.reconcile", mapOf("sources" to listOf("hot"))).value)
        assertEquals("hot", widgetPreferences.getString("market_widget_active_sources", null))
        assertFalse(widgetPreferences.contains("market_widget_favorites_items"))
        assertEquals(setOf("market_widget_icon_BTC-USDT"),
            widgetPreferences.all.keys.filter { it.startsWith("market_widget_icon_") }.toSet())

        // Without a matching encrypted revision nothing is handed out.
        assertNull(call("widget.begin", emptyMap<String, Any>()).value)
        // Bad arguments: unknown sources, keys of another source, unknown methods.
        assertEquals("widget_storage", call("widget.reconcile", mapOf("sources" to listOf("spot"))).errorCode)
        assertEquals("widget_storage", call("widget.publish", mapOf("source" to "spot")).errorCode)
        val payload = JSONObject(mapOf("identity" to "u", "cacheIdentity" to "c")).toString()
        val revision = call("widget.update", mapOf("payload" to payload)).value
        val generation = ((call("widget.begin", mapOf("source" to "hot")).value as Map<*, *>)["generations"] as Map<*, *>)["hot"]
        assertEquals("widget_storage", call("widget.publish", mapOf("source" to "hot", "revision" to revision,
            "generation" to generation, "values" to mapOf("market_widget_positions_state" to "ready"))).errorCode)
        assertEquals("widget_storage", call("widget.nothing", emptyMap<String, Any>()).errorCode)
    }
}
