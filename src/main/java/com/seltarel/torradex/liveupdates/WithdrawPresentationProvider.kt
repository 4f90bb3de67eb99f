/*
 * Builds the public and redacted notifications for a withdrawal live update. It reads the stage
 * and confirmation counts from the record's last command, and it reads localized texts from a
 * private SharedPreferences file that saveLocale writes. On SDK 36 and above, buildPublic fills
 * the platform content fields and adds a segmented ProgressStyle from blockProgressStyle. Below
 * that, it fills compact and expanded RemoteViews layouts that show a three-step stage tracker.
 * Each text lookup falls back to a built-in string, so both builders work before saveLocale has
 * stored anything.
 */
package com.seltarel.torradex.liveupdates

import android.app.Notification
import android.content.Context
import android.os.Build
import android.view.View
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.seltarel.torradex.R
import com.torradex.flutter_live_updates.notification.LiveUpdatePresentationProvider
import com.torradex.flutter_live_updates.state.LiveUpdateRecord

/**
 * sdkInt defaults to the device's API level and selects the layout path in buildPublic and
 * buildRedacted, so a caller can pass another level to force either path.
 */
class WithdrawPresentationProvider(
    private val sdkInt: Int = Build.VERSION.SDK_INT,
) : LiveUpdatePresentationProvider {
    override val activityType = "withdraw"
    override val presentationType = "withdraw.v1"
    /**
     * Of these keys, buildPublic reads stageCode, confirmations and requiredConfirmations, and
     * each only when its value is a String.
     */
    override val allowedProperties = setOf(
        "assetCode",
        "networkCode",
        "stageCode",
        "confirmations",
        "requiredConfirmations",
    )
    override val allowedRoutePaths = setOf("/financialDetail", "/financialHistory")
    override val allowsPromotedOngoing = true

    override fun buildPublic(
        context: Context,
        record: LiveUpdateRecord,
        base: NotificationCompat.Builder,
    ): Notification {
        val content = record.lastCommand.content
        val preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
        // A missing or non-String stageCode counts as SUBMITTED, and uppercasing lets a value such
        // as "success" match the SUCCESS branches.
        val stage = (content.properties["stageCode"] as? String)?.uppercase() ?: "SUBMITTED"
        val compactTitle = name(context)
        // The stored progressTitle is used only once saveLocale has recorded copyVersion 1 and the
        // text is not blank; otherwise the expanded title repeats the compact name.
        val progressTitle = if (preferences.getInt("copyVersion", 0) >= 1) {
            preferences.getString("progressTitle", null)?.takeIf { it.isNotBlank() }
                ?: compactTitle
        } else {
            compactTitle
        }
        // Only REJECTED and CANCELED get their own status color; every other stage uses the
        // primary text color.
        val accent = when (stage) {
            "REJECTED" -> ContextCompat.getColor(context, R.color.live_activity_rejected)
            "CANCELED" -> ContextCompat.getColor(context, R.color.live_activity_canceled)
            else -> ContextCompat.getColor(context, R.color.deposit_live_text_primary)
        }
        // Failed stages tint the progress with their stage color; all others use the progress color.
        val warningAccent = if (stage in setOf("REJECTED", "CANCELED")) accent else PROGRESS_COLOR
        // The lookup key follows the stage, so SUCCESS reads "credited", while SUBMITTED and
        // PROCESSING both read "processing". A key that was never stored falls back to the
        // built-in text for the same stage.
        val status = preferences.getString(
            when (stage) {
                "SUCCESS" -> "credited"
                "REJECTED" -> "rejected"
                "CANCELED" -> "canceled"
                else -> "processing"
            },
            null,
        ) ?: when (stage) {
            "SUCCESS" -> "成功"; "REJECTED" -> "被拒绝"; "CANCELED" -> "已取消"; else -> "处理中"
        }
        // The block count is only shown while processing and with a positive target.
        val confirmations = (content.properties["confirmations"] as? String)?.toIntOrNull()
        val requiredConfirmations = (content.properties["requiredConfirmations"] as? String)?.toIntOrNull()
        // For example, stage PROCESSING with "5" and "12" gives "5/12", while "abc", a required
        // count of "0", or stage SUBMITTED gives null.
        val blockCount = if (
            stage == "PROCESSING" &&
            confirmations != null &&
            requiredConfirmations != null &&
            confirmations >= 0 &&
            requiredConfirmations > 0
        ) {
            "$confirmations/$requiredConfirmations"
        } else {
            null
        }

        // A non-blank leadingText takes precedence over the command title.
        val dynamicTitle = content.leadingText?.takeIf { it.isNotBlank() } ?: content.title
        // This is null when the status is longer than seven characters, so no short critical text
        // is set.
        val legibleStatus = status.takeIf { it.length <= 7 }

        if (sdkInt >= 36) {
            val blockLabel = preferences.getString("block", null) ?: "区块"
            val statusWithBlocks = preferences.getString("statusWithBlocks", null)
            // For example, the template "%1s (%2s)" with status "Processing" and count "5/12"
            // gives "Processing (5/12)". saveLocale refuses a template that lacks either
            // placeholder.
            val expandedStatus = if (statusWithBlocks != null) {
                // %1s is replaced by the status, %2s by the block count.
                statusWithBlocks.replace("%([12])s".toRegex()) { match ->
                    if (match.groupValues[1] == "1") status else (blockCount ?: "")
                }
            } else {
                // This joined form is shown only when blockCount is non-null, so the count never
                // appears as "null".
                blockLabel.let { label ->
                    "$status · $label ${blockCount}"
                }
            }
            // When there is no block count, only the bare status is shown as content text.
            return base
                .setContentTitle(dynamicTitle)
                .setContentText(if (blockCount == null) status else expandedStatus)
                .setSubText(compactTitle)
                .setColor(warningAccent)
                .setShortCriticalText(legibleStatus)
                .setStyle(blockProgressStyle(stage, confirmations, requiredConfirmations, warningAccent))
                .build()
        }

        val compact = RemoteViews(context.packageName, R.layout.deposit_live_notification_compact).apply {
            setTextViewText(R.id.deposit_compact_label, compactTitle)
            setTextViewText(R.id.deposit_compact_status, status)
            setTextColor(R.id.deposit_compact_status, accent)
        }

        // The expanded view holds the progress title, the dynamic title, an optional block row and
        // the labels of three stages.
        val expanded = RemoteViews(context.packageName, R.layout.deposit_live_notification_expanded).apply {
            setTextViewText(R.id.deposit_progress_title, progressTitle)
            setTextViewText(R.id.deposit_amount, dynamicTitle)
            // The block row is hidden whenever blockCount is null, which is any stage other than
            // PROCESSING or an invalid count.
            setViewVisibility(R.id.deposit_block_group, if (blockCount == null) View.GONE else View.VISIBLE)
            if (blockCount != null) {
                setTextViewText(R.id.deposit_block_label, preferences.getString("block", null) ?: "区块")
                setTextViewText(R.id.deposit_block_count, blockCount)
            }
            setTextViewText(R.id.deposit_stage_confirming, preferences.getString("submitted", null) ?: "已提交")
            // A rejected withdrawal shows the reviewing text in the middle step and a canceled one
            // shows the canceling text. Each falls back to the processing text and then to a
            // built-in string.
            setTextViewText(
                R.id.deposit_stage_processing,
                when (stage) {
                    "REJECTED" -> preferences.getString("reviewing", null)
                        ?: preferences.getString("processing", null)
                        ?: "审核中"
                    "CANCELED" -> preferences.getString("canceling", null)
                        ?: preferences.getString("processing", null)
                        ?: "申请取消中"
                    else -> preferences.getString("processing", null) ?: "处理中"
                },
            )
            // For a failed stage, the last step shows the failure status instead of the success
            // label.
            setTextViewText(
                R.id.deposit_stage_credited,
                if (stage in setOf("REJECTED", "CANCELED")) {
                    status
                } else {
                    preferences.getString("credited", null) ?: "成功"
                },
            )

            // Terminal stages mark step two done, activate the connecting line and fill the third
            // icon. Other stages leave step two current and step three off.
            if (stage == "SUCCESS" || stage == "REJECTED" || stage == "CANCELED") {
                setImageViewResource(R.id.deposit_stage_second_icon, R.drawable.deposit_live_selected)
                setImageViewResource(R.id.deposit_stage_second_line, R.drawable.deposit_live_line_active)
                setImageViewResource(R.id.deposit_stage_third_icon, R.drawable.deposit_live_radio_on)
                val textPrimary = ContextCompat.getColor(context, R.color.deposit_live_text_primary)
                // setInt calls the ImageView's setColorFilter(int) by name, tinting the line and
                // the third icon with the primary text color.
                setInt(R.id.deposit_stage_second_line, "setColorFilter", textPrimary)
                setInt(R.id.deposit_stage_third_icon, "setColorFilter", textPrimary)
                setTextColor(R.id.deposit_stage_credited, accent)
            } else {
                setImageViewResource(R.id.deposit_stage_second_icon, R.drawable.deposit_live_radio_on)
                setImageViewResource(R.id.deposit_stage_second_line, R.drawable.deposit_live_line_inactive)
                setImageViewResource(R.id.deposit_stage_third_icon, R.drawable.deposit_live_radio_off)
            }
        }

        // Clears any subtext and progress bar set on base, and the decorated style keeps the
        // system header around the custom views.
        return base
            .setColor(ContextCompat.getColor(context, R.color.notification_icon_color))
            .setContentTitle(compactTitle)
            .setContentText(status)
            .setSubText(null)
            .setProgress(0, 0, false)
            .setStyle(NotificationCompat.DecoratedCustomViewStyle())
            .setCustomContentView(compact)
            .setCustomBigContentView(expanded)
            .build()
    }

    private fun blockProgressStyle(
        stage: String,
        confirmations: Int?,
        required: Int?,
        progressColor: Int,
    ): NotificationCompat.ProgressStyle {
        // For example, required 12 with confirmations 5 gives total 12 and completed 5. With no
        // valid target, total is 100, and completed is 100 only on SUCCESS, otherwise 0.
        val total = required?.takeIf { it > 0 } ?: 100
        val completed = when {
            stage == "SUCCESS" -> total
            // A count outside 0 to total is clamped, so 20 of 12 shows as 12 and -3 shows as 0.
            required != null && required > 0 && confirmations != null ->
                confirmations.coerceIn(0, total)
            else -> 0
        }
        return NotificationCompat.ProgressStyle()
            .setProgressIndeterminate(false)
            .setStyledByProgress(true)
            .setProgressSegments(
                buildList {
                    // Only segments of positive length are added, so completed 0 gives a single
                    // track segment and SUCCESS gives a single colored one.
                    if (completed > 0) add(NotificationCompat.ProgressStyle.Segment(completed).setColor(progressColor))
                    if (completed < total) {
                        add(
                            NotificationCompat.ProgressStyle.Segment(total - completed)
                                .setColor(PROGRESS_TRACK_COLOR),
                        )
                    }
                },
            )
            .setProgress(completed)
    }

    /**
     * The redacted form shows only the app label and a generic processing text, with no title,
     * stage or block count from the record.
     */
    override fun buildRedacted(
        context: Context,
        record: LiveUpdateRecord,
        base: NotificationCompat.Builder,
    ): Notification {
        val text = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
            .getString("genericProcessing", null) ?: "处理中"
        return base
            .setContentTitle(context.applicationInfo.loadLabel(context.packageManager))
            .setContentText(text)
            .setSubText(null)
            .apply {
                // On SDK 36 and above, color and style are left as base set them.
                if (sdkInt < 36) {
                    setColor(ContextCompat.getColor(context, R.color.notification_icon_color))
                    setStyle(NotificationCompat.BigTextStyle().bigText(text))
                }
            }
            .build()
    }

    companion object {
        /**
         * This is the one preference file shared by the builders, name and saveLocale.
         */
        private const val PREFERENCES = "withdraw_live_activity_locale"

        private const val PROGRESS_COLOR = 0xFF475F90.toInt()
        private const val PROGRESS_TRACK_COLOR = 0xFF9AA5C5.toInt()

        /**
         * The result serves as the compact title and subtext, and as the fallback for
         * progressTitle.
         */
        internal fun name(context: Context): String {
            val preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
            return preferences.getString("withdraw", null)?.takeIf { it.isNotBlank() } ?: "提币"
        }

        /**
         * Returns false without writing anything when any check fails; otherwise it returns the
         * result of commit.
         */
        fun saveLocale(
            context: Context,
            values: Map<*, *>,
        ): Boolean {
            val language = values["language"] as? String ?: return false
            // Accepts forms such as "en" or "pt-BR": two lowercase letters, optionally a hyphen
            // and two uppercase letters.
            if (!Regex("^[a-z]{2}(-[A-Z]{2})?$").matches(language)) return false
            val requiredValues = listOf(
                "progressTitle",
                "withdraw",
                "submitted",
                "processing",
                "genericProcessing",
                "credited",
                "rejected",
                "canceled",
                "block",
            )
            // Every required text must be a non-blank String, and a single missing one rejects the
            // whole map.
            if (requiredValues.any { values[it] !is String || (values[it] as String).isBlank() }) return false
            val statusWithBlocks = values["statusWithBlocks"] as? String
            if (
                statusWithBlocks != null &&
                (!statusWithBlocks.contains("%1s") || !statusWithBlocks.contains("%2s"))
            ) {
                return false
            }
            val editor = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit()
            editor.putString("language", language)
            // Stores 1 only when copyVersion is numerically 1, for example 1 or 1.0. Anything
            // else, or no value, stores 0, which keeps buildPublic from using progressTitle.
            editor.putInt("copyVersion", if ((values["copyVersion"] as? Number)?.toInt() == 1) 1 else 0)
            requiredValues.forEach { editor.putString(it, values[it] as String) }
            // Optional texts are stored when present and cleared otherwise.
            listOf("reviewing", "canceling", "statusWithBlocks").forEach { key ->
                (values[key] as? String)?.takeIf { it.isNotBlank() }?.let { editor.putString(key, it) }
                    ?: editor.remove(key)
            }
            // commit writes synchronously and reports whether the write succeeded.
            return editor.commit()
        }
    }
}
