/*
 * Builds the deposit live-update notification from the record's last command content, taking
 * display text from a private SharedPreferences file that saveLocale fills and using built-in
 * English text for any key not yet stored. buildPublic derives a stage, a confirmation count and
 * an amount from the content properties. On API level 36 and above it uses a segmented
 * ProgressStyle from blockProgressStyle; below that it fills compact and expanded RemoteViews with
 * a three-step stage tracker. buildRedacted shows only the app label and a generic status. The
 * sdkInt constructor value picks the path and defaults to the device's level.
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
import java.util.Locale

class DepositPresentationProvider(
    private val sdkInt: Int = Build.VERSION.SDK_INT,
) : LiveUpdatePresentationProvider {
    override val activityType = "deposit"
    override val presentationType = "deposit.v1"
    /**
     * Of these keys, buildPublic reads only stageCode, confirmations and requiredConfirmations.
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
        // Upper-casing with Locale.ROOT lets "credited" match "CREDITED" whatever the device
        // locale; a missing stageCode becomes CONFIRMING.
        val stageCode = (content.properties["stageCode"] as String?)?.uppercase(Locale.ROOT)
            ?: "CONFIRMING"
        val title = preferences.getString("progressTitle", null) ?: "Deposit processing"
        // CONFIRMING and any unrecognised code fall to the else branch, so they show the
        // "processing" string.
        val stageText = when (stageCode) {
            "CREDITED" -> preferences.getString("credited", null) ?: "Deposit completed"
            "FAILED" -> preferences.getString("failed", null) ?: "Deposit failed"
            "CANCELED" -> preferences.getString("canceled", null) ?: "Canceled"
            else -> preferences.getString("processing", null) ?: "Processing"
        }
        val confirmations = (content.properties["confirmations"] as String?)?.toIntOrNull()
        val requiredConfirmations =
            (content.properties["requiredConfirmations"] as String?)?.toIntOrNull()
        // Example: confirmations "3" and requiredConfirmations "12" give "3/12". A CREDITED stage,
        // an unparsable number, a negative count or a zero requirement gives null, which hides the
        // block count. The text is not clamped, so "15/12" can appear even though
        // blockProgressStyle caps the bar.
        val progress = if (
            stageCode != "CREDITED" &&
            confirmations != null &&
            requiredConfirmations != null &&
            confirmations >= 0 &&
            requiredConfirmations > 0
        ) "$confirmations/$requiredConfirmations" else null
        // A blank or missing leadingText falls back to the content title.
        val amount = content.leadingText?.takeIf { it.isNotBlank() } ?: content.title
        // API 36+ path: the amount is the headline, the stage and block count go in the content
        // text, and the segmented bar carries the progress.
        if (sdkInt >= 36) {
            val style = blockProgressStyle(stageCode, confirmations, requiredConfirmations)
            val blockLabel = preferences.getString("block", null) ?: "Block confirmation"
            return base
                .setContentTitle(amount)
                .setContentText(progress?.let { "$stageText · $blockLabel $it" } ?: stageText)
                .setSubText(title)
                .setColor(PROGRESS_COLOR)
                .setShortCriticalText(stageText.takeIf { it.length <= 7 })
                .setStyle(style)
                .build()
        }
        // The compact view carries only the "Deposit" label and the current stage text.
        val compact = RemoteViews(
            context.packageName,
            R.layout.deposit_live_notification_compact,
        ).apply {
            setTextViewText(
                R.id.deposit_compact_label,
                preferences.getString("deposit", null) ?: "Deposit",
            )
            setTextViewText(R.id.deposit_compact_status, stageText)
        }
        val expanded = RemoteViews(
            context.packageName,
            R.layout.deposit_live_notification_expanded,
        ).apply {
            setTextViewText(R.id.deposit_progress_title, title)
            setTextViewText(R.id.deposit_amount, amount)
            // The block row is shown only when progress text exists, so it is hidden once credited
            // or when counts are unusable.
            setViewVisibility(R.id.deposit_block_group, if (progress == null) View.GONE else View.VISIBLE)
            if (progress != null) {
                setTextViewText(
                    R.id.deposit_block_label,
                    preferences.getString("block", null) ?: "Block confirmation",
                )
                setTextViewText(R.id.deposit_block_count, progress)
            }
            setTextViewText(
                R.id.deposit_stage_confirming,
                preferences.getString("confirming", null) ?: "Confirming",
            )
            setTextViewText(
                R.id.deposit_stage_processing,
                preferences.getString("processing", null) ?: "Processing",
            )
            setTextViewText(
                R.id.deposit_stage_credited,
                preferences.getString("credited", null) ?: "Deposit completed",
            )
            // Credited marks the second step done, activates the connecting line and turns on the
            // third step with the primary text tint. Any other stage leaves the second step
            // current and the third off.
            if (stageCode == "CREDITED") {
                setImageViewResource(R.id.deposit_stage_second_icon, R.drawable.deposit_live_selected)
                setImageViewResource(R.id.deposit_stage_second_line, R.drawable.deposit_live_line_active)
                setImageViewResource(R.id.deposit_stage_third_icon, R.drawable.deposit_live_radio_on)
                setInt(
                    R.id.deposit_stage_third_icon,
                    "setColorFilter",
                    ContextCompat.getColor(context, R.color.deposit_live_text_primary),
                )
            } else {
                setImageViewResource(R.id.deposit_stage_second_icon, R.drawable.deposit_live_radio_on)
                setImageViewResource(R.id.deposit_stage_second_line, R.drawable.deposit_live_line_inactive)
                setImageViewResource(R.id.deposit_stage_third_icon, R.drawable.deposit_live_radio_off)
            }
        }
        // The progress bar (a maximum of 0 shows none) and the subtext are cleared, so the base
        // builder shows only the custom views inside the decorated style.
        return base
            .setColor(ContextCompat.getColor(context, R.color.notification_icon_color))
            .setContentTitle(title)
            .setContentText(stageText)
            .setSubText(null)
            .setProgress(0, 0, false)
            .setStyle(NotificationCompat.DecoratedCustomViewStyle())
            .setCustomContentView(compact)
            .setCustomBigContentView(expanded)
            .build()
    }

    /**
     * Shows no deposit details: the title is the app's label and the text is a generic status.
     * Below API 36 it also adds the icon color and a BigTextStyle.
     */
    override fun buildRedacted(
        context: Context,
        record: LiveUpdateRecord,
        base: NotificationCompat.Builder,
    ): Notification {
        val preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
        val status = preferences.getString("genericProcessing", null) ?: "Processing"
        val title = context.applicationInfo.loadLabel(context.packageManager)
        return base
            .setContentTitle(title)
            .setContentText(status)
            .setSubText(null)
            .also { builder ->
                if (sdkInt < 36) {
                    builder
                        .setColor(ContextCompat.getColor(context, R.color.notification_icon_color))
                        .setStyle(NotificationCompat.BigTextStyle().bigText(status))
                }
            }
            .build()
    }

    /**
     * Example: requiredConfirmations 12 and confirmations 5 give value 5 and segments [5 colored,
     * 7 track]. With 20 confirmations the value is capped at 12, leaving one colored segment. If
     * the requirement is missing or zero, the maximum is 100 and the value is 0, leaving one
     * 100-wide track segment. CREDITED always fills the bar.
     */
    private fun blockProgressStyle(
        stageCode: String,
        confirmations: Int?,
        requiredConfirmations: Int?,
    ): NotificationCompat.ProgressStyle {
        val maximum = requiredConfirmations?.takeIf { it > 0 } ?: 100
        val value = when {
            stageCode == "CREDITED" -> maximum
            requiredConfirmations == null || requiredConfirmations <= 0 -> 0
            confirmations == null -> 0
            else -> confirmations.coerceIn(0, maximum)
        }
        val segments = mutableListOf<NotificationCompat.ProgressStyle.Segment>()
        // Zero-length segments are skipped, so an empty or full bar has a single segment.
        if (value > 0) {
            segments += NotificationCompat.ProgressStyle.Segment(value).setColor(PROGRESS_COLOR)
        }
        if (value < maximum) {
            segments += NotificationCompat.ProgressStyle.Segment(maximum - value)
                .setColor(PROGRESS_TRACK_COLOR)
        }
        return NotificationCompat.ProgressStyle()
            .setProgressIndeterminate(false)
            .setStyledByProgress(true)
            .setProgressSegments(segments)
            .setProgress(value)
    }

    companion object {
        /**
         * The same file name is used by saveLocale for writing and by both build methods for
         * reading.
         */
        private const val PREFERENCES = "deposit_live_activity_locale"
        private const val PROGRESS_COLOR = 0xFF475F90.toInt()
        private const val PROGRESS_TRACK_COLOR = 0xFF9AA5C5.toInt()

        /**
         * Returns false without writing anything when language is absent, is not like "en" or
         * "en-US", or when any of the nine text keys is missing, not a String or blank. Otherwise
         * it writes all of them in one synchronous commit and returns that commit's result.
         */
        fun saveLocale(context: Context, values: Map<*, *>): Boolean {
            val language = values["language"] as? String ?: return false
            val required = listOf(
                "progressTitle",
                "deposit",
                "confirming",
                "processing",
                "genericProcessing",
                "credited",
                "failed",
                "canceled",
                "block",
            )
            if (
                !Regex("^[a-z]{2}(-[A-Z]{2})?$").matches(language) ||
                required.any { (values[it] as? String).isNullOrBlank() }
            ) return false
            val preferences = context
                .getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
                .edit()
                .putString("language", language)
            // The earlier check ensures each of these values is a non-blank String.
            required.forEach { preferences.putString(it, values[it] as String) }
            return preferences.commit()
        }
    }
}
