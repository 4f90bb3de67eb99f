/*
 * Validates withdraw live-activity push data and applies it to the live-updates core. handle opens
 * the core and parses the data into a Snapshot with a localized title. It drops messages whose
 * recipientUserId differs from the account bound in Flutter shared preferences and checks that any
 * existing activity with the same id keeps its business id, asset and network. It then passes the
 * command, version and dismiss time to processSnapshot, and reports any failure as a diagnostic.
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

class WithdrawLiveActivityMessageHandler : HostedLiveUpdatesMessageHandler {

    override fun canHandle(data: Map<String, String>): Boolean =
        data["messageType"] == "LIVE_ACTIVITY"

    override fun handle(context: Context, data: Map<String, String>) {
        // Without a core there is nowhere to write a diagnostic, so the message is only logged and
        // dropped.
        val core = try {
            LiveUpdatesCore.from(context)
        } catch (exception: Exception) {
            Log.e("WithdrawLiveActivity", "无法打开实时活动核心")
            return
        }

        try {
            val localizedTitle = WithdrawPresentationProvider.name(context)
            val snapshot = parse(data, localizedTitle)
            val expectedUser = context.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE)
                .getString("flutter.deposit_live_activity_bound_account_v1", null)
            // A missing or empty bound account drops every message, and because this return throws
            // nothing, no diagnostic is written.
            if (expectedUser.isNullOrEmpty() || data["recipientUserId"] != expectedUser) return
            // An id match means the same key, version and lifecycle arrived again, and its
            // identity fields must agree or require throws into the diagnostic path.
            core.getActivity(snapshot.command.activityId)?.let { current ->
                require(current.businessId == snapshot.command.businessId)
                listOf("assetCode", "networkCode").forEach { key ->
                    require(
                        current.lastCommand.content.properties[key] == snapshot.command.content.properties[key]
                    )
                }
            }
            core.processSnapshot(
                snapshot.command,
                snapshot.version,
                snapshot.dismissAt
            )
        } catch (exception: Exception) {
            runCatching {
                core.diagnostic("invalidWithdrawSnapshot", "提币实时活动快照校验或处理失败")
            }
        }
    }

    data class Snapshot(
        val command: LiveUpdateCommand,
        val version: Long,
        val dismissAt: Long?
    )

    /**
     * title falls back to amount and asset. Every check throws, so bad input never yields a
     * partial Snapshot.
     */
    internal fun parse(data: Map<String, String>, title: String? = null): Snapshot {
        require(canHandle(data) && data["schemaVersion"] == "1" && data["activityType"] == "WITHDRAW")
        /**
         * Caps the UTF-8 bytes of all keys and values concatenated at 4096; for example, key
         * "amount" with value "1.5" counts 9 bytes.
         */
        require(data.entries.sumOf { (key, value) -> "$key$value".toByteArray().size } <= 4096)

        val activityKey = requiredString(data, "activityKey")
        /**
         * version may be any positive Long, while the other timestamps use requiredLong's default
         * maximum.
         */
        val version = requiredLong(data, "version", maximum = Long.MAX_VALUE)
        val occurredAt = requiredLong(data, "occurredAt")
        val expireAt = requiredLong(data, "expireAt")
        /**
         * Zero is allowed here because the stage check below requires it for ACTIVE snapshots.
         */
        val dismissAt = requiredLong(data, "dismissAt", allowZero = true)
        val lifecycle = requiredString(data, "lifecycle")
        /**
         * Only an ENDED snapshot may have expireAt at or before occurredAt.
         */
        require(lifecycle == "ENDED" || expireAt > occurredAt)
        val raw = JSONObject(requiredString(data, "data"))
        val withdrawId = raw.jsonString("withdrawId")
        val asset = raw.jsonString("asset")
        val network = raw.jsonString("network")
        val amount = raw.jsonString("amount")
        /**
         * Plain decimals only: "12" and "0.5" pass, while "-1", ".5" and "1e3" fail.
         */
        require(Regex("[0-9]+(?:\\.[0-9]+)?").matches(amount))
        val stageCode = raw.jsonString("stageCode")
        /**
         * Both lifecycles allow the same five stages and differ only in dismissAt, which must be 0
         * when ACTIVE and positive when ENDED; any other lifecycle fails.
         */
        require(
            (lifecycle == "ACTIVE" &&
                stageCode in setOf("SUBMITTED", "PROCESSING", "SUCCESS", "REJECTED", "CANCELED") &&
                dismissAt == 0L) ||
                (lifecycle == "ENDED" &&
                    stageCode in setOf("SUBMITTED", "PROCESSING", "SUCCESS", "REJECTED", "CANCELED") &&
                    dismissAt > 0L)
        )
        val confirmations = raw.jsonCount("confirmations")
        val requiredConfirmations = raw.jsonCount("requiredConfirmations")

        val ended = lifecycle == "ENDED"
        /**
         * Hex SHA-256 of "key:version:lifecycle", so each version and lifecycle of one activityKey
         * gets its own id.
         */
        val activityId = MessageDigest.getInstance("SHA-256")
            .digest("$activityKey:$version:$lifecycle".toByteArray())
            .joinToString("") { "%02x".format(it) }
        /**
         * For ENDED, occurredAt 100 and expireAt 90 give an expiry of max(90, 101) = 101, so the
         * expiry always follows occurredAt.
         */
        val command = LiveUpdateCommand(
            1,
            BUSINESS_TYPE,
            WITHDRAW_SCHEMA_VERSION,
            activityId,
            activityKey,
            withdrawId,
            1,
            1,
            if (ended) LiveUpdateEvent.END else LiveUpdateEvent.UPDATE,
            occurredAt,
            if (ended) maxOf(expireAt, occurredAt + 1) else expireAt,
            LiveUpdateContent(
                title = title ?: "$amount $asset",
                status = stageCode,
                leadingText = "$amount $asset",
                properties = mapOf(
                    "assetCode" to asset,
                    "networkCode" to network,
                    "stageCode" to stageCode,
                    "confirmations" to confirmations.toString(),
                    "requiredConfirmations" to requiredConfirmations.toString()
                )
            ),
            LiveUpdateRoute(
                "/financialHistory",
                mapOf(
                    "type" to "withdraw",
                    "orderId" to withdrawId
                )
            ),
            LiveUpdatePrivacy.PUBLIC
        )
        /**
         * An ended snapshot carries the parsed dismissAt; an active one carries null.
         */
        return Snapshot(command, version, if (ended) dismissAt else null)
    }

    private fun requiredString(data: Map<String, String>, key: String): String {
        return requireNotNull(data[key])
            .also { require(it.isNotBlank()) }
    }

    private fun requiredLong(
        data: Map<String, String>,
        key: String,
        maximum: Long = 253_402_300_799L,
        allowZero: Boolean = false
    ): Long {
        val raw = requiredString(data, key)
        // Digits only, so signs and decimals fail before toLong, and toLong throws on a digit
        // string past the Long range.
        require(Regex("[0-9]+").matches(raw))
        return raw.toLong().also {
            require((if (allowZero) 0L else 1L) <= it && it <= maximum)
        }
    }

    /**
     * A missing key makes get throw, and non-string values such as numbers are rejected rather
     * than converted.
     */
    private fun JSONObject.jsonString(key: String): String = (get(key) as? String ?: error("字符串字段类型不符"))
        .also { require(it.isNotBlank()) }

    private fun JSONObject.jsonCount(key: String): Int {
        val value = get(key)
        // Only integral JSON numbers pass; a Double such as 3.5 is rejected.
        require(value is Int || value is Long)
        val number = (value as Number).toLong()
        // The range 0 to 2^31 - 1 means toInt never truncates.
        require(number in 0..<(1L shl 31))
        return number.toInt()
    }

    private companion object {
        const val BUSINESS_TYPE = "withdraw"
        const val WITHDRAW_SCHEMA_VERSION = "withdraw.v1"
    }
}
