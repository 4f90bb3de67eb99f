/*
 * Scales a market widget's RemoteViews layout by a factor parsed from a string, turning dp-style
 * values into pixels and writing padding, text sizes, heights and image bounds. apply or
 * applyState writes the first set of sizes. apply also records each text view's base size in
 * textSizes, its list row ids in listValueIds, and whether the style is TREND in
 * priceSharesRefresh. The later methods read measured sizes from a local View copy of the same
 * layout and write corrected sizes back into the RemoteViews. That copy must already be measured,
 * and for fitText laid out, and apply or applyState must run before fitText so the shared state is
 * filled.
 */
package com.seltarel.torradex.widget

import android.content.Context
import android.text.Layout
import android.text.TextPaint
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.RemoteViews
import android.widget.TextView
import com.seltarel.torradex.R
import kotlin.math.round
import kotlin.math.roundToInt

/**
 * Every pixel value is the dp-style input times unit times the screen density, so all sizes scale
 * together.
 */
internal class WidgetDesignMetrics(
    private val context: Context,
    rawScale: String?
) {
    /**
     * Accepts only finite values in (0, 2]; null, non-numeric, NaN, zero, negative or larger input
     * falls back to 1. For example "1.5" gives 1.5 and "3" gives 1.
     */
    val unit = rawScale?.toFloatOrNull()
        ?.takeIf { it.isFinite() && it > 0f && it <= 2f } ?: 1f
    private val density = context.resources.displayMetrics.density
    /**
     * Maps a text view id to its base size before scaling, which fitText later uses as the upper
     * bound. Writing the same id again replaces the size but keeps its first position in iteration
     * order.
     */
    private val textSizes = linkedMapOf<Int, Float>()
    /**
     * Ids of list row text views; fitText skips them because fitListRows already sized them.
     */
    private val listValueIds = hashSetOf<Int>()
    /**
     * True only after apply ran with TREND; fitText then allows the price to shrink to 55 percent
     * of its base instead of down to 6.
     */
    private var priceSharesRefresh = false

    /**
     * Example: value 12 with unit 1.5 and density 2 gives 36 px.
     */
    private fun px(value: Float): Int = (value * unit * density).roundToInt()

    /**
     * Adds 2 to every base text size regardless of style, and uses wider side padding (16) when
     * small.
     */
    fun applyState(views: RemoteViews, small: Boolean, timeId: Int) {
        val horizontal = px(if (small) 16f else 12f)
        val vertical = px(12f)
        views.setViewPadding(R.id.market_widget_root, horizontal, vertical, horizontal, vertical)
        listOf(
            R.id.market_widget_symbol to 11f,
            timeId to 10f,
            R.id.market_widget_status to 12f,
            R.id.market_widget_empty_action to 11f
        ).forEach { (id, base) ->
            val target = base + 2f
            // Recorded so fitText can later shrink these labels against their real width.
            textSizes[id] = target
            views.setTextViewTextSize(id, TypedValue.COMPLEX_UNIT_PX, target * unit * density)
            // Only the symbol and time labels get a fixed 20 height; status and the empty action
            // keep their own height.
            if(id == R.id.market_widget_symbol || id == timeId)
            views.setInt(id, "setHeight", px(20f))
        }
        val iconSize = px(20f)
        // Copies the configuration's layout direction so the remote layout follows right-to-left
        // locales.
        views.setInt(R.id.market_widget_host, "setLayoutDirection", context.resources.configuration.layoutDirection)
        views.setInt(R.id.market_widget_header, "setMinimumHeight", iconSize)
        views.setInt(R.id.market_widget_action_gap, "setHeight", px(8f))
        views.setViewPadding(R.id.market_widget_empty_action, px(12f), px(4f), px(12f), px(4f))
        views.setInt(R.id.market_widget_symbol, "setMaxWidth", px(110f))
        listOf(R.id.market_widget_state_brand, R.id.market_widget_refresh, R.id.market_widget_logo).forEach {
            views.setInt(it, "setMaxWidth", iconSize)
            views.setInt(it, "setMaxHeight", iconSize)
            views.setInt(it, "setMinimumHeight", iconSize)
        }
        views.setInt(R.id.market_widget_state_brand_gap, "setWidth", px(8f))
        views.setInt(R.id.market_widget_state_time_gap, "setWidth", px(6f))
    }

    fun apply(views: RemoteViews, style: WidgetStyle, timeId: Int) {
        // Must be set here because fitText reads it after measurement.
        priceSharesRefresh = style == WidgetStyle.TREND
        val list = style == WidgetStyle.LIST
        views.setInt(R.id.market_widget_host, "setLayoutDirection", context.resources.configuration.layoutDirection)
        // LIST uses 12 side padding and the single-quote styles 16.
        applyPadding(views, R.id.market_widget_root, if (list) 12f else 16f, 12f, if (list) 12f else 16f, 12f)
        views.setInt(R.id.market_widget_header, "setMinimumHeight", px(20f))
        // The explicit minHeight replaces the height that would otherwise be computed from the
        // text size.
        applyText(style, views, R.id.market_widget_symbol, if (list) 13f else 11f, minHeight = 20f)
        applyText(style, views, timeId, if (list) 12f else 10f, minHeight = 20f)
        applyText(style, views, R.id.market_widget_status, if (list) 14f else 12f, paint = false)
        applyText(style, views, R.id.market_widget_empty_action, if (list) 13f else 11f, paint = false)
        applyPadding(views, R.id.market_widget_empty_action, 12f, 4f, 12f, 4f)
        views.setInt(R.id.market_widget_action_gap, "setHeight", px(8f))
        // TREND moves the 6 gap from the logo's start to the refresh icon's start.
        applyImage(views, R.id.market_widget_logo, size = 20f, start = if (style == WidgetStyle.TREND) 0f else 8f)
        applyImage(views, R.id.market_widget_refresh, size = 20f, start = if (style == WidgetStyle.TREND) 6f else 0f)
        if (list) {
            views.setInt(R.id.market_widget_symbol, "setMaxWidth", px(110f))
            views.setInt(R.id.market_widget_title_time_gap, "setWidth", px(6f))
            // Only the positions time label gets end padding; any other time label has all sides
            // reset to 0.
            applyPadding(views, timeId, end = if (timeId == R.id.market_widget_positions_time) 6f else 0f)
            applyPadding(views, R.id.market_widget_list_body, top = 2f)
            repeat(5) { index ->
                val row = context.resources.getIdentifier("market_widget_row_$index", "id", context.packageName)
                // Reset to 0 so the row height comes from its 12 top and bottom padding plus its
                // content.
                views.setInt(row, "setMinimumHeight", 0)
                applyPadding(views, row, top = 12f, bottom = 12f)
                applyImage(views, rowId(index, "icon"), size = 24f)
                applyPadding(views, rowId(index, "symbol"), start = 8f)
                applyPadding(views, rowId(index, "values"), start = 8f)
                views.setInt(rowId(index, "gap"), "setWidth", px(16f))
                // Positional arguments mean bottom 0 and paint false, so no fixed height is set;
                // LIST adds nothing, so the size stays 14.
                applyText(style, views, rowId(index, "symbol"), 14f, 0f, false)
                applyText(style, views, rowId(index, "price"), 14f, 0f, false)
                applyText(style, views, rowId(index, "change"), 12f, 0f, false)
                // Registered so fitText leaves these views to fitListRows.
                listValueIds.addAll(listOf(rowId(index, "symbol"), rowId(index, "price"), rowId(index, "change")))
                applyPadding(views, rowId(index, "change"), 6f, 2f, 6f, 2f)
                views.setInt(rowId(index, "change"), "setMinimumHeight", px(22f))
            }
            // The list layout stops here; the pair, price and chart settings below apply only to
            // single-quote styles.
            return
        }
        applyText(style, views, R.id.market_widget_pair, 11f)
        // With a non-LIST style the price target is 22, so its height is round(22 × 1.4) = 31,
        // plus 2 for QUOTE (33) before scaling.
        applyText(
            style,
            views,
            R.id.market_widget_price,
            20f,
            if (style == WidgetStyle.QUOTE) 2f else 0f
        )
        applyText(style, views, R.id.market_widget_change, 11f)
        if (style == WidgetStyle.QUOTE) {
            applyImage(views, R.id.market_widget_coin, size = 24f, bottom = 8f)
            applyPadding(views, R.id.market_widget_identity, bottom = 4f)
            views.setInt(R.id.market_widget_identity, "setGravity", Gravity.BOTTOM)
            views.setInt(R.id.market_widget_price, "setPaintFlags", 161)
            applyPadding(views, R.id.market_widget_price, bottom = 2f)
            return
        }
        // Reached for every style other than LIST and QUOTE.
        applyPadding(views, R.id.market_widget_symbol, start = 4f)
        applyPadding(views, timeId, start = 8f)
        applyPadding(views, R.id.market_widget_pair_row, top = 4f)
        applyPadding(views, R.id.market_widget_change, start = 4f)
        applyPadding(views, R.id.market_widget_chart, top = 10f, bottom = 6f)
        // Matches the price text height of 31 computed above for non-QUOTE styles.
        views.setInt(R.id.market_widget_price_row, "setMinimumHeight", px(31f))
    }

    // Start/end are mirrored to left/right according to the current layout direction.
    private fun applyPadding(
        views: RemoteViews,
        id: Int,
        start: Float = 0f,
        top: Float = 0f,
        end: Float = 0f,
        bottom: Float = 0f
    ) {
        // Any side not passed is written as 0, which replaces earlier padding on that view instead
        // of keeping it.
        val direction = context.resources.configuration.layoutDirection
        val rtl = direction == View.LAYOUT_DIRECTION_RTL
        views.setViewPadding(
            id,
            px(if (rtl) end else start),
            px(top),
            px(if (rtl) start else end),
            px(bottom)
        )
    }

    private fun applyText(
        style: WidgetStyle,
        views: RemoteViews,
        id: Int,
        base: Float,
        bottom: Float = 0f,
        paint: Boolean = true,
        minHeight: Float? = null
    ) {
        // LIST keeps the base size and other styles add 2, so a status base of 12 becomes 14.
        val target = base + if (style == WidgetStyle.LIST) 0f else 2f
        textSizes[id] = target
        views.setTextViewTextSize(id, TypedValue.COMPLEX_UNIT_PX, target * unit * density)
        if (paint) {
            // Without minHeight the height is round(target × 1.4) + bottom; a target of 13 gives
            // round(18.2) = 18 before scaling.
            views.setInt(id, "setHeight", px(minHeight ?: (round(target * 1.4f) + bottom)))
        }
    }

    private fun applyImage(
        views: RemoteViews,
        id: Int,
        size: Float,
        start: Float = 0f,
        bottom: Float = 0f
    ) {
        // The start and bottom padding are added to the max bounds so the visible image keeps its
        // size. For example, size 20 with start 6 gives a max width of 26, and 6 of that is
        // padding.
        applyPadding(views, id, start = start, bottom = bottom)
        views.setInt(id, "setMaxWidth", px(size + start))
        views.setInt(id, "setMaxHeight", px(size + bottom))
        views.setInt(id, "setMinimumHeight", px(size + bottom))
    }

    /**
     * Looks up ids named market_widget_row_<part>_<index> at runtime, the same naming apply uses
     * for the five rows.
     */
    private fun rowId(index: Int, part: String): Int =
        context.resources.getIdentifier("market_widget_row_${part}_$index", "id", context.packageName)

    /**
     * Measures row 0 at the body's measured width with unbounded height to get its natural height,
     * then passes body height, body vertical padding, row height and limit to ListWidgetSlots.fit.
     * The body must already be measured.
     */
    fun listSlots(content: View, limit: Int): ListWidgetSlots {
        val body = content.findViewById<View>(R.id.market_widget_list_body)
        val row = content.findViewById<View>(R.id.market_widget_row_0)
        row.measure(
            View.MeasureSpec.makeMeasureSpec(body.measuredWidth, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        return ListWidgetSlots.fit(
            body.measuredHeight,
            body.paddingTop + body.paddingBottom,
            row.measuredHeight,
            limit
        )
    }

    /**
     * Adds the root and body padding, the header height and the measured heights of visible rows
     * only; invisible or gone rows add 0. It relies on an earlier measure pass.
     */
    fun listContentHeight(content: View): Int {
        val body = content.findViewById<View>(R.id.market_widget_list_body)
        val rows = (0..4).sumOf {
            val row = content.findViewById<View>(
                context.resources.getIdentifier("market_widget_row_$it", "id", context.packageName)
            )
            if (row.visibility == View.VISIBLE) row.measuredHeight else 0
        }
        return content.paddingTop +
            content.findViewById<View>(R.id.market_widget_header).measuredHeight +
            body.paddingTop + rows + body.paddingBottom + content.paddingBottom
    }

    fun fitListRows(views: RemoteViews, content: View, slots: ListWidgetSlots) {
        // Handles only the first slots.count rows and skips any that are gone.
        repeat(slots.count) { index ->
            val row = content.findViewById<View>(
                context.resources.getIdentifier("market_widget_row_$index", "id", context.packageName)
            )
            if (row.visibility == View.GONE) return@repeat
            val symbol = content.findViewById<TextView>(rowId(index, "symbol"))
            val price = content.findViewById<TextView>(rowId(index, "price"))
            val change = content.findViewById<TextView>(rowId(index, "change"))
            val values = content.findViewById<View>(rowId(index, "values"))
            val icon = content.findViewById<View>(rowId(index, "icon"))
            // The change column width includes this padding, so it is subtracted below before
            // fitting the change text, and the result is clamped at 0.
            val changeHorizontal = change.paddingLeft + change.paddingRight
            // The room left after row padding, icon, symbol and values padding and the 16 gap set
            // between the columns in apply.
            val available = row.measuredWidth - row.paddingLeft - row.paddingRight -
                icon.measuredWidth -
                symbol.paddingLeft - symbol.paddingRight -
                values.paddingLeft - values.paddingRight -
                px(16f)
            val columns = ListWidgetColumns.fit(
                available,
                px(90f),
                px(72f),
                px(64f)
            )
            // Column widths are fixed first, so each text is then shrunk to fit its own column.
            views.setInt(price.id, "setWidth", columns.price)
            views.setInt(change.id, "setWidth", columns.change)
            fitTextSize(views, symbol, columns.name, 14f, 10f)
            fitTextSize(views, price, columns.price, 14f, 8f)
            fitTextSize(views, change, (columns.change - changeHorizontal).coerceAtLeast(0), 12f, 8f)
        }
    }
    // Binary search for the largest text size between minimum and base that fits maxWidth.
    private fun fitTextSize(
        views: RemoteViews,
        view: TextView,
        maxWidth: Int,
        base: Float,
        minimum: Float
    ) {
        // Copies the view's paint so trial sizes do not change the view itself.
        val measured = TextPaint(view.paint)
        var low = minimum * unit * density
        var high = base * unit * density
        // Sixteen halvings shrink the search range to 1/65536 of its span. low only rises after a
        // size fits, so the result never drops below minimum even when nothing fits.
        repeat(16) {
            val size = (low + high) / 2f
            measured.textSize = size
            // One extra pixel leaves slack against rounding in the rendered width.
            val width = Layout.getDesiredWidth(view.text, measured) + 1
            if (width <= maxWidth) low = size else high = size
        }
        views.setTextViewTextSize(view.id, TypedValue.COMPLEX_UNIT_PX, low)
    }

    fun balanceSingleRegions(views: RemoteViews, content: View, style: WidgetStyle) {
        val top = content.findViewById<View>(R.id.market_widget_single_top)
        val bottom = content.findViewById<View>(
            if (style == WidgetStyle.TREND) R.id.market_widget_price_row
            else R.id.market_widget_single_bottom
        )
        // The inner height, clamped at 0 when the padding exceeds the measured height.
        val available = (content.measuredHeight - content.paddingTop - content.paddingBottom)
            .coerceAtLeast(0)
        val naturalMiddle = when {
            // TREND gives the chart at most 64 px of what top and bottom leave. For example,
            // available 200 with top 40 and bottom 62 leaves 98, capped to 64.
            style == WidgetStyle.TREND -> minOf(
                px(64f),
                (available - top.measuredHeight - bottom.measuredHeight).coerceAtLeast(0)
            )
            else -> content.findViewById<View>(R.id.market_widget_single_middle).measuredHeight
        }
        // QUOTE balances its regions with fitQuote and every other style with fit; the results
        // become minimum heights.
        val regions = if (style == WidgetStyle.QUOTE) {
            SingleWidgetRegions.fitQuote(
                available,
                top.measuredHeight,
                naturalMiddle,
                bottom.measuredHeight
            )
        } else {
            SingleWidgetRegions.fit(
                available,
                top.measuredHeight,
                naturalMiddle,
                bottom.measuredHeight
            )
        }
        views.setInt(R.id.market_widget_single_top, "setMinimumHeight", regions.top)
        views.setInt(
            when (style) {
                WidgetStyle.TREND -> R.id.market_widget_price_row
                else -> R.id.market_widget_single_bottom
            },
            "setMinimumHeight",
            regions.bottom
        )
        // Only QUOTE gets a middle height, set on both the middle region and the identity view.
        if (style == WidgetStyle.QUOTE) {
            views.setInt(R.id.market_widget_single_middle, "setMinimumHeight", regions.middle)
            views.setInt(R.id.market_widget_identity, "setMinimumHeight", regions.middle)
        }
    }

    fun fitQuotePadding(views: RemoteViews, content: View) {
        val regions = intArrayOf(
            R.id.market_widget_single_top,
            R.id.market_widget_single_middle,
            R.id.market_widget_single_bottom
        )
        // Regions are measured at this inner width with unbounded height to get their natural
        // heights; gone regions count 0.
        val width = (content.measuredWidth - content.paddingLeft - content.paddingRight)
            .coerceAtLeast(0)
        val natural = regions.sumOf {
            val view = content.findViewById<View>(it)
            if (view.visibility == View.GONE) 0 else {
                view.measure(
                    View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                )
                view.measuredHeight
            }
        }
        // Half the leftover height becomes the top and bottom padding, kept between 0 and 12
        // scaled. For example, 300 measured against 250 natural gives 25, which is capped to
        // px(12). The leftover is taken from the full measured height, not the inner height.
        val padding = (content.measuredHeight - natural).div(2).coerceAtLeast(0).coerceAtMost(px(12f))
        views.setViewPadding(R.id.market_widget_root, px(16f), padding, px(16f), padding)
    }

    fun fitText(views: RemoteViews, content: View) {
        // Walks the sizes recorded by apply or applyState in insertion order.
        textSizes.forEach { (id, base) ->
            if (id in listValueIds) return@forEach
            // Views absent from this layout return null and are skipped.
            val view = content.findViewById<TextView>(id) ?: return@forEach
            val price = id == R.id.market_widget_price
            // Skips views that are not visible and multi-line views, except the price.
            if (view.visibility != View.VISIBLE || (!price && view.maxLines != 1)) return@forEach
            // Uses the laid-out width, so the content view must have been laid out, not just
            // measured.
            val width = view.width - view.totalPaddingLeft - view.totalPaddingRight
            if (width <= 0) return@forEach
            if (price) {
                val measured = TextPaint(view.paint)
                // With TREND the price may shrink to 55 percent of its base; otherwise it may
                // shrink down to 6.
                val minimum = if (priceSharesRefresh) 0.55f * base else 6f
                var size = minimum * unit * density
                var high = base * unit * density
                repeat(16) {
                    val candidate = (size + high) / 2f
                    measured.textSize = candidate
                    // Rounds the measured width up and adds 1, so a fitting size never clips by a
                    // fraction of a pixel.
                    val needed = kotlin.math.ceil(
                        Layout.getDesiredWidth(view.text, measured).toDouble()
                    ) + 1
                    if (needed <= width) size = candidate else high = candidate
                }
                views.setTextViewTextSize(
                    id,
                    TypedValue.COMPLEX_UNIT_PX,
                    size
                )
                return@forEach
            }
            // Text that already fits keeps the size set by apply.
            val needed = Layout.getDesiredWidth(view.text, view.paint)
            if (needed <= width) return@forEach
            // Scales the size by width ÷ needed, never below 6 units. For example, base 13 with
            // width 100 and needed 130 gives a ratio of 0.77, or about 10 units. When the base is
            // under 6 the lower bound becomes 1, so the size is left unchanged.
            views.setTextViewTextSize(
                id,
                TypedValue.COMPLEX_UNIT_PX,
                base * unit * density * (width / needed).coerceIn((6f / base).coerceAtMost(1f), 1f)
            )
        }
    }

}
