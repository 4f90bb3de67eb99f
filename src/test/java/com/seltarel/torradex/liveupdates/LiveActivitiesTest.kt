package com.seltarel.torradex.liveupdates

import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.os.Looper
import android.widget.FrameLayout
import android.widget.TextView
import com.seltarel.torradex.DartSide
import com.seltarel.torradex.MainActivity
import com.seltarel.torradex.R
import com.torradex.flutter_live_updates.core.LiveUpdatesCore
import com.torradex.flutter_live_updates.state.RecordState
import com.torradex.flutter_live_updates_firebase.CoreMessageHandler
import com.torradex.flutter_live_updates_firebase.FlutterLiveUpdatesFirebaseDelegate
import com.torradex.flutter_live_updates_firebase.FlutterLiveUpdatesFirebaseReceiver
import java.io.File
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** FCM messages through the receiver, becoming deposit/withdraw notifications, and their expiry. */
@RunWith(RobolectricTestRunner::class)
class LiveActivitiesTest {
    private val context = RuntimeEnvironment.getApplication()
    private val notifications = shadowOf(context.getSystemService(NotificationManager::class.java))
    private val now = System.currentTimeMillis() / 1000

    @Before
    fun bindAccount() {
        context.getSharedPreferences("FlutterSharedPreferences", 0).edit()
            .putString("flutter.deposit_live_activity_bound_account_v1", "u1").commit()
    }

    private fun intent(data: Map<String, String>) = Intent("com.google.android.c2dm.intent.RECEIVE")
        .setPackage(context.packageName).apply { data.forEach { (key, value) -> putExtra(key, value) } }

    /** The receiver as Android calls it, its background work run in place. */
    private fun receive(data: Map<String, String>) =
        FlutterLiveUpdatesFirebaseReceiver(CoreMessageHandler, Runnable::run).onReceive(context, intent(data))

    private fun snapshot(type: String, key: String, fact: Map<String, Any>, expireAt: Long = now + 600) = mapOf(
        "messageType" to "LIVE_ACTIVITY", "schemaVersion" to "1", "activityType" to type, "recipientUserId" to "u1",
        "activityKey" to key, "version" to "1", "occurredAt" to "${now - 5}", "expireAt" to "$expireAt",
        "dismissAt" to "0", "lifecycle" to "ACTIVE", "data" to JSONObject(fact).toString(),
    )

    private fun deposit(key: String, expireAt: Long = now + 600) = snapshot("DEPOSIT", key, mapOf(
        "depositId" to "d-$key", "asset" to "BTC", "network" to "BTC", "amount" to "0.5",
        "stageCode" to "CONFIRMING", "confirmations" to 3, "requiredConfirmations" to 12), expireAt)

    private fun text(view: android.view.View, id: Int) = view.findViewById<TextView>(id).text.toString()

    private fun expanded(notification: Notification) =
        notification.bigContentView.apply(context, FrameLayout(context))

    @Test
    fun commandMessageThroughTheManifestReceiverIsStored() {
        val command = mapOf(
            "schemaVersion" to 1, "activityType" to "withdraw", "presentationType" to "withdraw.v1",
            "eventId" to "e1", "activityId" to "c1", "businessId" to "w1", "generation" to 1, "revision" to 1,
            "event" to "start", "issuedAt" to now, "expiresAt" to now + 600,
            "content" to mapOf("title" to "Withdraw", "status" to "PROCESSING"), "route" to mapOf("path" to "/financialHistory"),
        )
        context.sendBroadcast(intent(mapOf("flu_type" to "live_update_command", "flu_command" to JSONObject(command).toString())))
        val deadline = System.currentTimeMillis() + 5000
        while (notifications.allNotifications.isEmpty() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertEquals(RecordState.ACTIVE, LiveUpdatesCore.from(context).getActivity("c1")?.state)
        assertEquals(1, notifications.allNotifications.size)
    }

    @Test
    fun depositSnapshotBecomesItsNotification() {
        receive(deposit("dep-1"))
        val view = expanded(notifications.allNotifications.single())
        assertEquals("0.5 BTC", text(view, R.id.deposit_amount))
        assertEquals("3/12", text(view, R.id.deposit_block_count))
        assertEquals("Deposit processing", text(view, R.id.deposit_progress_title))
    }

    @Test
    fun withdrawSnapshotBecomesItsNotification() {
        receive(snapshot("WITHDRAW", "wd-1", mapOf(
            "withdrawId" to "w1", "asset" to "USDT", "network" to "TRX", "amount" to "12.5",
            "stageCode" to "PROCESSING", "confirmations" to 1, "requiredConfirmations" to 6)))
        val notification = notifications.allNotifications.single()
        assertEquals("处理中", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        val view = expanded(notification)
        assertEquals("12.5 USDT", text(view, R.id.deposit_amount))
        assertEquals("1/6", text(view, R.id.deposit_block_count))
    }

    @Test
    fun endedWithdrawStaysShownUntilItsDismissTime() {
        val fact = mapOf("withdrawId" to "w6", "asset" to "USDT", "network" to "TRX", "amount" to "12.5",
            "confirmations" to 6, "requiredConfirmations" to 6)
        receive(snapshot("WITHDRAW", "wd-6", fact + ("stageCode" to "PROCESSING")))
        receive(snapshot("WITHDRAW", "wd-6", fact + ("stageCode" to "SUCCESS")) +
            mapOf("version" to "2", "lifecycle" to "ENDED", "dismissAt" to "${now + 600}"))
        val notification = notifications.allNotifications.single()
        assertEquals("成功", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
    }

    @Test
    fun localesThatDartSavesThroughMainActivityReplaceTheBuiltInTexts() {
        Robolectric.buildActivity(MainActivity::class.java).setup().use { controller ->
            val dart = DartSide(controller.get().flutterEngine!!)
            val channel = MainActivity.LIVE_ACTIVITY_LOCALE_CHANNEL
            val texts = listOf("progressTitle", "processing", "genericProcessing", "credited", "canceled", "block")
                .associateWith { "$it-de" } + ("language" to "de-DE")
            val deposit = texts + listOf("deposit", "confirming", "failed").associateWith { "$it-de" }
            assertEquals(true, dart.invoke(channel, "saveDepositLocale", deposit).value)
            // A language unlike "de" or "de-DE" is refused and stores nothing: the saved texts stay.
            assertEquals(false, dart.invoke(channel, "saveDepositLocale",
                deposit + mapOf("language" to "deutsch", "progressTitle" to "Einzahlung")).value)
            val withdraw = texts + listOf("withdraw", "submitted", "rejected").associateWith { "$it-de" }
            assertEquals(true, dart.invoke(channel, "saveWithdrawLocale", withdraw).value)
        }
        receive(deposit("dep-5"))
        receive(snapshot("WITHDRAW", "wd-5", mapOf("withdrawId" to "w5", "asset" to "USDT", "network" to "TRX",
            "amount" to "12.5", "stageCode" to "PROCESSING", "confirmations" to 1, "requiredConfirmations" to 6)))
        val shown = notifications.allNotifications.associateBy { text(expanded(it), R.id.deposit_amount) }
        assertEquals("progressTitle-de", text(expanded(shown.getValue("0.5 BTC")), R.id.deposit_progress_title))
        assertEquals("processing-de", shown.getValue("12.5 USDT").extras.getCharSequence(Notification.EXTRA_TEXT).toString())
    }

    @Test
    fun expiryAlarmEndsTheActivityOnceItHasExpired() {
        val expireAt = System.currentTimeMillis() / 1000 + 3
        receive(deposit("dep-2", expireAt))
        val alarm = shadowOf(context.getSystemService(AlarmManager::class.java)).scheduledAlarms.single()
        alarm.operation!!.send()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(RecordState.ACTIVE, LiveUpdatesCore.from(context).getActivity("dep-2")?.state)
        while (System.currentTimeMillis() / 1000 <= expireAt) Thread.sleep(50)
        alarm.operation!!.send()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(RecordState.ENDED, LiveUpdatesCore.from(context).getActivity("dep-2")?.state)
        assertTrue(notifications.allNotifications.isEmpty())
    }

    @Test
    fun messagesForOthersBadSnapshotsAndBrokenStorageAreAbsorbed() {
        receive(deposit("dep-3") + ("recipientUserId" to "u2"))
        receive(deposit("dep-4") + ("amount" to "x") + ("data" to "{}"))
        assertTrue(notifications.allNotifications.isEmpty())
        val diagnostics = LiveUpdatesCore.from(context).readEvents(0, 10).items.map { it.code }
        assertEquals(listOf("invalidDepositSnapshot"), diagnostics)
        // A damaged store is reported as handled, never thrown to the messaging service.
        File(context.noBackupFilesDir, "flutter_live_updates/live_updates_root_v1.json").writeText("{")
        assertTrue(FlutterLiveUpdatesFirebaseDelegate.tryHandle(context,
            mapOf("flu_type" to "live_update_command", "flu_command" to "{}")))
    }
}
