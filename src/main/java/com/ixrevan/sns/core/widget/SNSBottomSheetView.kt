package com.ixrevan.sns.core.widget

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.widget.LinearLayout
import com.ixrevan.sns.R
import com.ixrevan.sns.core.presentation.helper.TextThemeHelper
import com.ixrevan.sns.core.presentation.helper.ThemeResolver
import com.ixrevan.sns.core.theme.SNSColorElement
import com.ixrevan.sns.core.theme.SNSMetricElement

/**
 * Root of a bottom sheet's content: a column on the sheet background with rounded top corners
 * (the theme's BOTTOM_SHEET_BACKGROUND and BOTTOM_SHEET_CORNER_RADIUS when it sets them).
 */
open class SNSBottomSheetView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : LinearLayout(context, attrs, defStyleAttr) {
    init {
        orientation = VERTICAL
        val radius = ThemeResolver.getMetricFloat(SNSMetricElement.BOTTOM_SHEET_CORNER_RADIUS)
            ?: resources.getDimension(R.dimen.sns_bottom_sheet_corner_radius)
        background = GradientDrawable().apply {
            setColor(TextThemeHelper.getThemeColor(this@SNSBottomSheetView, SNSColorElement.BOTTOM_SHEET_BACKGROUND)
                ?: context.getColor(R.color.sns_bottomSheetBackground))
            cornerRadii = floatArrayOf(radius, radius, radius, radius, 0f, 0f, 0f, 0f)
        }
    }
}
