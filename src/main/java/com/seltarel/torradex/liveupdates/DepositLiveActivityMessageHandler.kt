/*
 * Turns push data maps whose messageType is LIVE_ACTIVITY into deposit live-update commands and
 * passes them to LiveUpdatesCore. handle opens the core, calls parse to validate the map and build
 * a Snapshot, compares recipientUserId with an account stored in Flutter shared preferences, and
 * checks the new snapshot against any existing activity with the same id before calling
 * processSnapshot. parse relies on four helpers that throw on missing, blank, malformed or
 * out-of-range values. handle catches every one of these throws and reports it only as a
 * diagnostic.
 */
package com.seltarel.torradex.liveupdates

import android.content.Context
import android.util.Log
import com.torradex.flutter_live_updates.core.LiveUpdatesCore
import com.torradex.flutter_live_updates.protocol.LiveUpdateCommand
import com.torradex.flutter_live_updates.protocol.LiveUpdateContent
import com.torradex.flutter_live_updates.protocol.LiveUpdateEvent
import com.torradex.flutter_live_updates.protocol.LiveUpdatePrivacy
import com.torradex.flutter_live_updates.protocol.LiveUpdateRoute
import com.torradex.flutter_live_updates_firebase.HostedLiveUpdatesMessageHandler
import java.security.MessageDigest
import org.json.JSONObject

/**
 * 处理充币实时活动推送消息。它只接受当前绑定账号、schema 版本 1
 * 和 deposit.v1 键集合的快照。
 */
class DepositLiveActivityMessageHandler : HostedLiveUpdatesMessageHandler {
    /**
     * Only messageType is checked here, and parse repeats this check, so the handler can be chosen
     * for a message that parse later rejects.
     */
    override fun canHandle(data: Map<String, String>): Boolean =
        data["messageType"] == "LIVE_ACTIVITY"

    /**
     * If the core cannot be opened, the method logs and returns without a diagnostic. Parsing runs
     * before the account check, so a malformed snapshot meant for another account still produces a
     * diagnostic.
     */
    override fun handle(context: Context, data: Map<String, String>) {
        val core = try {
            LiveUpdatesCore.from(context)
        } catch (e: Exception) {
            Log.e("DepositLiveActivity", "无法打开实时活动核心")
            return
        }

        try {
            val snapshot = parse(data)
            val boundAccount = context
                .getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE)
                .getString("flutter.deposit_live_activity_bound_account_v1", null)
            // A missing or empty bound account drops every message silently, and so does a
            // recipient mismatch.
            if (boundAccount.isNullOrEmpty() || data["recipientUserId"] != boundAccount) return

            // When an activity with this key already exists, the deposit id, asset and network
            // must stay the same. A failing require is caught below, so the snapshot is dropped.
            core.getActivity(snapshot.command.activityId)?.let { previous ->
                require(previous.businessId == snapshot.command.businessId)
                listOf("assetCode", "networkCode").forEach { key ->
                    require(previous.lastCommand.content.properties[key] == snapshot.command.content.properties[key])
                }
            }
            core.processSnapshot(snapshot.command, snapshot.version, snapshot.dismissAt)
        } catch (e: Exception) {
            // 校验或处理失败时只记录诊断（不记录快照字段）。
            runCatching {
                core.diagnostic("invalidDepositSnapshot", "充币实时活动快照校验或处理失败")
            }
        }
    }

    internal fun parse(data: Map<String, String>): Snapshot {
        require(canHandle(data) && data["schemaVersion"] == "1" && data["activityType"] == "DEPOSIT")
        // Each entry counts the UTF-8 bytes of its key and value joined together. For example,
        // "version" with "12" counts 9 bytes. The total must be at most 4096.
        require(data.entries.sumOf { (key, value) -> "$key$value".toByteArray(Charsets.UTF_8).size } <= 4096)
        val ref = requiredString(data, "activityKey")
        // version may be any value from 1 to Long.MAX_VALUE.
        val version = requiredLong(data, "version", Long.MAX_VALUE)
        val occurredAt = requiredLong(data, "occurredAt")
        // For ENDED, expireAt is raised to at least occurredAt + 1. With occurredAt 100 and
        // expireAt 50, it becomes 101. The cap on occurredAt keeps the + 1 from overflowing.
        val expireAt = requiredLong(data, "expireAt").let { if (data["lifecycle"] == "ENDED") maxOf(it, occurredAt + 1) else it }
        // Zero is allowed here only so the check below can require 0 for ACTIVE and a positive
        // value for ENDED.
        val dismissAt = requiredLong(data, "dismissAt", allowZero = true)
        val lifecycle = requiredString(data, "lifecycle")
        require(lifecycle == "ENDED" || expireAt > occurredAt)
        // Malformed JSON throws here and ends in the diagnostic path.
        val fact = JSONObject(requiredString(data, "data"))
        val depositId = jsonString(fact, "depositId")
        val asset = jsonString(fact, "asset")
        val network = jsonString(fact, "network")
        val amount = jsonString(fact, "amount")
        // Only unsigned plain decimals pass. "1.50" is accepted, while ".5", "1." and "1e3" are
        // rejected.
        require(amount.matches(Regex("[0-9]+(?:\\.[0-9]+)?")))
        val stage = jsonString(fact, "stageCode")
        // ACTIVE accepts CONFIRMING or CREDITED with dismissAt 0. ENDED accepts CREDITED, FAILED
        // or CANCELED with a positive dismissAt.
        require(
            lifecycle == "ACTIVE" && stage in setOf("CONFIRMING", "CREDITED") && dismissAt == 0L ||
                lifecycle == "ENDED" && stage in setOf("CREDITED", "FAILED", "CANCELED") && dismissAt > 0L
        )
        val confirmations = jsonCount(fact, "confirmations")
        val requiredConfirmations = jsonCount(fact, "requiredConfirmations")
        val ended = lifecycle == "ENDED"
        // The eventId is the 64-char hex SHA-256 of "activityKey:version:lifecycle", so a resent
        // snapshot gets the same id. Only ENDED with CREDITED passes dismissAt on; FAILED
        // and CANCELED pass null.
        return Snapshot(
            command = LiveUpdateCommand(
                schemaVersion = 1,
                activityType = "deposit",
                presentationType = "deposit.v1",
                eventId = MessageDigest.getInstance("SHA-256")
                    .digest("$ref:$version:$lifecycle".toByteArray())
                    .joinToString("") { "%02x".format(it) },
                activityId = ref,
                businessId = depositId,
                generation = 1,
                revision = 1,
                event = if (ended) LiveUpdateEvent.END else LiveUpdateEvent.UPDATE,
                issuedAt = occurredAt,
                expiresAt = expireAt,
                content = LiveUpdateContent(
                    title = "Deposit",
                    status = stage,
                    leadingText = "$amount $asset",
                    properties = mapOf(
                        "assetCode" to asset,
                        "networkCode" to network,
                        "stageCode" to stage,
                        "confirmations" to confirmations.toString(),
                        "requiredConfirmations" to requiredConfirmations.toString()
                    )
                ),
                route = LiveUpdateRoute(
                    "/financialHistory",
                    mapOf("type" to "deposit", "orderId" to depositId)
                ),
                privacy = LiveUpdatePrivacy.PUBLIC
            ),
            version = version,
            dismissAt = dismissAt.takeIf { lifecycle == "ENDED" && stage == "CREDITED" }
        )
    }

    /**
     * A missing key fails requireNotNull, and a whitespace-only value fails the blank check.
     */
    private fun requiredString(data: Map<String, String>, key: String): String =
        requireNotNull(data[key]).also { require(it.isNotBlank()) }

    // 默认上限为 9999-12-31T23:59:59 的 epoch 秒。
    private fun requiredLong(
        data: Map<String, String>,
        key: String,
        maximum: Long = 253_402_300_799L,
        allowZero: Boolean = false
    ): Long {
        val value = requiredString(data, key)
        // Digits only, so signs and spaces are rejected. A digit string too long for a Long makes
        // toLong throw, and handle catches that too.
        require(value.matches(Regex("[0-9]+")))
        return value.toLong().also { require(it >= (if (allowZero) 0L else 1L) && it <= maximum) }
    }

    /**
     * json.get throws for an absent key. Numbers and other non-string values are rejected rather
     * than converted.
     */
    private fun jsonString(json: JSONObject, key: String): String =
        (json.get(key) as? String ?: error("字符串字段类型不符")).also { require(it.isNotBlank()) }

    /**
     * Only JSON integers read as Int or Long pass, so 3.0 fails. The value must fall between 0 and
     * Int.MAX_VALUE.
     */
    private fun jsonCount(json: JSONObject, key: String): Int {
        val value = json.get(key)
        require(value is Int || value is Long)
        return (value as Number).toLong().also { require(it in 0..Int.MAX_VALUE) }.toInt()
    }

    data class Snapshot(
        val command: LiveUpdateCommand,
        val version: Long,
        val dismissAt: Long?
    )
}
