/*
 * Holds one quote snapshot parsed from JSON and turns its price and change into display text using
 * caller-chosen separators. Any value that cannot be shown becomes "--".
 */
package com.seltarel.torradex.widget

import java.math.BigDecimal
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import org.json.JSONObject

/** 小组件使用的行情快照。 */
internal data class WidgetQuote(val price: String, val change: Double, val updatedAt: Long, val points: List<Float>, val error: Boolean, val rawPrice: String? = null, val changePercent: String? = null) {

    fun formattedPrice(precision: Int, groupSeparator: String, decimalSeparator: String): String = runCatching {
            // Prefers the unformatted rawPrice. Otherwise commas are stripped from price, so
            // "1,234.5" parses as 1234.5.
            val decimal = BigDecimal(rawPrice ?: price.replace(",", ""))
            // A zero, negative or unparsable price throws inside runCatching, which yields "--".
            require(decimal > BigDecimal.ZERO)
            // Only the first character of each separator string is used. An empty string falls
            // back to a comma or a dot.
            val symbols = DecimalFormatSymbols(Locale.US).apply { this.groupingSeparator = groupSeparator.firstOrNull() ?: ','; this.decimalSeparator = decimalSeparator.firstOrNull() ?: '.' }
            // Extra digits are cut rather than rounded. At precision 2, 1.239 becomes 1.23.
            DecimalFormat("#,##0", symbols).apply { isGroupingUsed = true; minimumFractionDigits = precision.coerceIn(0, 12); maximumFractionDigits = minimumFractionDigits; roundingMode = RoundingMode.DOWN }.format(decimal)
        }.getOrDefault("--")

    fun formattedChange(decimalSeparator: String): String {
        if (!change.isFinite()) return "--"
        // A finite changePercent is shown as given, with dots swapped for the separator and a "+"
        // added only when change is positive.
        changePercent?.takeIf { it.toDoubleOrNull()?.isFinite() == true }?.let { percent -> return "${if (change > 0) "+" else ""}${percent.replace(".", decimalSeparator)}%" }
        // In this path change is a fraction and the sign is always printed, so 0.0123 gives
        // "+1.23%".
        return String.format(Locale.US, "%+.2f%%", change * 100).replace(".", decimalSeparator)
    }

    companion object {
        fun fromJson(json: JSONObject?): WidgetQuote? = json?.let {
            val pointValues = it.optJSONArray("points")
            WidgetQuote(
                price = it.optString("price", "--"),
                change = it.optDouble("change", Double.NaN),
                updatedAt = it.optLong("updatedAt"),
                points = if (pointValues == null) emptyList() else (0 until pointValues.length()).map { index -> pointValues.optDouble(index).toFloat() },
                error = it.optBoolean("error"),
                rawPrice = it.optString("rawPrice").takeIf { value -> value.isNotEmpty() && value != "null" },
                changePercent = it.optString("changePercent").takeIf { value -> value.isNotEmpty() && value != "null" },
            )
        }
    }
}
