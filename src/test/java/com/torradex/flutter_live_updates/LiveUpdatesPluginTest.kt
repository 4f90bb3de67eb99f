package com.torradex.flutter_live_updates

import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.os.Looper
import com.seltarel.torradex.DartSide
import com.seltarel.torradex.MainActivity
import com.torradex.flutter_live_updates.protocol.SceneDefinition
import com.torradex.flutter_live_updates.protocol.SceneManifest
import com.torradex.flutter_live_updates.storage.PushTokenAction
import com.torradex.flutter_live_updates.storage.PushTokenEvent
import com.torradex.flutter_live_updates.storage.PushTokenKind
import com.torradex.flutter_live_updates.storage.StoreCodec
import com.torradex.flutter_live_updates.storage.StoreState
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.StandardMethodCodec
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The live-update plug-in as the Dart side reaches it through MainActivity's engine. */
@RunWith(RobolectricTestRunner::class)
class LiveUpdatesPluginTest {
    private val context = RuntimeEnvironment.getApplication()
    private val notifications = shadowOf(context.getSystemService(NotificationManager::class.java))
    private val now = System.currentTimeMillis() / 1000

    private fun scene(type: String) = mapOf(
        "activityType" to type, "presentationType" to "$type.v1",
        "allowedProperties" to listOf("assetCode", "networkCode", "stageCode", "confirmations", "requiredConfirmations"),
        "allowedRoutePaths" to listOf("/financialDetail", "/financialHistory"), "allowsPromotedOngoing" to true,
    )

    private fun initialize(vararg types: String) = mapOf(
        "androidNotificationChannelId" to "live", "androidNotificationChannelName" to "Live",
        "androidNotificationChannelDescription" to "", "androidNotificationImportance" to "default",
        "androidLockScreenVisibility" to "private", "androidEnableSound" to false, "androidShowBadge" to false,
        "androidSmallIcon" to "ic_launcher", "outboxCleanupThreshold" to 64, "tombstoneRetentionSeconds" to 3600,
        "sceneManifest" to mapOf("definitions" to types.map(::scene)),
    )

    private fun command(event: String, revision: Int, stage: String) = mapOf(
        "schemaVersion" to 1, "activityType" to "deposit", "presentationType" to "deposit.v1",
        "eventId" to "event-$revision", "activityId" to "a1", "businessId" to "d1", "generation" to 1,
        "revision" to revision, "event" to event, "issuedAt" to now, "expiresAt" to now + 3600,
        "content" to mapOf("title" to "Deposit", "status" to stage, "leadingText" to "0.5 BTC",
            "properties" to mapOf("stageCode" to stage)),
        "route" to mapOf("path" to "/financialHistory", "arguments" to mapOf("orderId" to "d1")),
        "privacy" to "public",
    )

    /** Listens on an event channel as Dart does and keeps what arrives. */
    private fun listen(dart: io.flutter.plugin.common.BinaryMessenger, channel: String): List<Any?> {
        val received = mutableListOf<Any?>()
        dart.setMessageHandler(channel) { message, reply ->
            message?.let { received += StandardMethodCodec.INSTANCE.decodeEnvelope(it) }
            reply.reply(null)
        }
        MethodChannel(dart, channel).invokeMethod("listen", null)
        return received
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Suppress("UNCHECKED_CAST")
    @Test
    fun startUpdateEndPostsTheNotificationStreamsEventsAndRecordsTaps() {
        var tap = Intent()
        Robolectric.buildActivity(MainActivity::class.java).setup().use { controller ->
            val engine = controller.get().flutterEngine!!
            val dart = DartSide(engine)
            val channel = LiveUpdatesChannels.METHODS
            val events = listen(engine.dartExecutor.dartMessenger(), LiveUpdatesChannels.EVENTS)
            assertNull(dart.invoke(channel, "initialize", initialize("deposit", "withdraw")).errorCode)
            val capabilities = dart.invoke(channel, "getCapabilities").value as Map<String, Any?>
            assertEquals(true, capabilities["isSupported"])
            assertEquals(2, (capabilities["supportedScenes"] as List<*>).size)

            val started = dart.invoke(channel, "start", command("start", 1, "CONFIRMING")).value as Map<String, Any?>
            assertEquals("applied", started["status"])
            val id = ((started["record"] as Map<String, Any?>)["platformActivityId"] as String).toInt()
            val posted = notifications.getNotification(id)
            assertEquals("Deposit processing", posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
            assertEquals("Processing", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString())

            dart.invoke(channel, "update", command("update", 2, "CREDITED"))
            assertEquals("Deposit completed",
                notifications.getNotification(id).extras.getCharSequence(Notification.EXTRA_TEXT).toString())

            // A tap on the notification brings MainActivity back with the interaction intent.
            tap = Intent(shadowOf(notifications.getNotification(id).contentIntent).savedIntent)
            controller.newIntent(Intent(tap))
            val interactions = dart.invoke(channel, "readInteractions", mapOf("afterCursor" to 0, "limit" to 10))
                .value as Map<String, Any?>
            val recorded = (interactions["items"] as List<Map<String, Any?>>).single()
            assertEquals(mapOf("path" to "/financialHistory", "arguments" to mapOf("orderId" to "d1")), recorded["route"])

            val ended = dart.invoke(channel, "end", command("end", 3, "CREDITED")).value as Map<String, Any?>
            assertEquals("ended", ended["reason"])
            assertNull(notifications.getNotification(id))
            idle()
            assertEquals(listOf("activityStarted", "activityUpdated", "activityEnded"),
                events.map { (it as Map<String, Any?>)["kind"] })
        }
        // The store under noBackupFilesDir outlives the engine: a start from the tap finds the ended
        // record and keeps the tap as the initial interaction.
        Robolectric.buildActivity(MainActivity::class.java, Intent(tap)).setup().use { controller ->
            val dart = DartSide(controller.get().flutterEngine!!)
            val record = dart.invoke(LiveUpdatesChannels.METHODS, "getActivity", mapOf("activityId" to "a1")).value as Map<*, *>
            assertEquals("ended", record["state"])
            val initial = dart.invoke(LiveUpdatesChannels.METHODS, "getInitialInteraction").value as Map<*, *>
            assertEquals("a1", initial["activityId"])
        }
    }

    @Test
    fun badCallsGetTheirErrorCodes() {
        Robolectric.buildActivity(MainActivity::class.java).setup().use { controller ->
            val dart = DartSide(controller.get().flutterEngine!!)
            val channel = LiveUpdatesChannels.METHODS
            fun code(method: String, arguments: Any?) = dart.invoke(channel, method, arguments).errorCode
            assertEquals("registryConfigurationInvalid", code("initialize", initialize("deposit")))
            assertEquals("invalidArgument", code("initialize", initialize("deposit", "withdraw") - "androidShowBadge"))
            assertEquals("invalidArgument", code("update", command("start", 1, "CONFIRMING")))
            assertEquals("invalidCommand", code("start", command("start", 1, "CONFIRMING") + ("expiresAt" to now - 1)))
            assertEquals("invalidCommand", code("start", command("start", 1, "CONFIRMING") - "route"))
            assertEquals("invalidArgument", code("readEvents", mapOf("afterCursor" to -1, "limit" to 10)))
            assertEquals("invalidArgument", code("readEvents", mapOf("afterCursor" to 0, "limit" to 101)))
            assertEquals("invalidCursor", code("acknowledgeEvents", mapOf("cursor" to 99)))
            assertEquals("invalidArgument", code("getActivity", mapOf("activityId" to " ")))
            assertTrue(dart.invoke(channel, "stop").notImplemented)
            // A missing start is no error but a rejected reduction.
            assertEquals("missingStart", (dart.invoke(channel, "update", command("update", 2, "CREDITED")).value as Map<*, *>)["reason"])
        }
    }

    @Test
    fun pushTokenEventKeepsItsActivityKeyAcrossAReload() {
        val state = StoreState(sceneManifest = SceneManifest(listOf(
            SceneDefinition("deposit", "deposit.v1", emptySet(), setOf("/"), false))))
        state.pushTokens.nextCursor = 1
        state.pushTokens.items += PushTokenEvent("t1", 1, now, PushTokenKind.ACTIVITY, PushTokenAction.UPSERT,
            activityKey = "key-1", activityId = "a1", activityType = "deposit", presentationType = "deposit.v1", token = "ab")
        assertEquals("key-1", StoreCodec.decode(StoreCodec.encode(state)).pushTokens.items.single().activityKey)
    }
}
