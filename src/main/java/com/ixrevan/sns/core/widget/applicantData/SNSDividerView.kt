/*
 * Draws a full-width horizontal separator line with vertical padding around it, built entirely in
 * init. The color and height come from the current theme through ThemeResolver, falling back to
 * separator resources when there is no theme or the lookup returns null. The line is a plain View
 * added as the only child created here.
 */
package com.ixrevan.sns.core.widget.applicantData

import android.content.Context
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.ixrevan.sns.R
import com.ixrevan.sns.core.presentation.helper.ThemeResolver
import com.ixrevan.sns.core.theme.SNSColorElement
import com.ixrevan.sns.core.theme.SNSMetricElement
import com.ixrevan.sns.internal.core.common.isDarkMode

class SNSDividerView(context: Context) : SNSApplicantDataBaseFieldView(context) {

    /**
     * Kept only as a plain field; a divider has no visible label.
     */
    override var label: CharSequence? = null

    init {
        // The theme lookup receives the negation of dark mode; without a theme, or with no color,
        // the list separator resource is used.
        val separatorColor = ThemeResolver.currentTheme()?.let { theme ->
            ThemeResolver.getColor(
                theme,
                SNSColorElement.CONTENT_WEAK,
                !context.resources.configuration.isDarkMode(),
            )
        } ?: context.getColor(R.color.sns_listSeparator)

        // The metric is truncated to whole pixels, so 1.8 becomes 1; the default dimension applies
        // when no theme or metric is found.
        val separatorHeight = (
            ThemeResolver.currentTheme()
                ?.let { theme -> ThemeResolver.getMetricFloat(theme, SNSMetricElement.LIST_SEPARATOR_HEIGHT) }
                ?.toInt()
                ?: context.resources.getDimensionPixelSize(R.dimen.sns_list_separator_height_default)
            )

        val dividerView = View(context).apply {
            setBackgroundColor(separatorColor)
            layoutParams = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                separatorHeight,
            )
        }
        addView(dividerView)

        val verticalPadding = context.resources.getDimensionPixelSize(R.dimen.sns_margin_tiny_plus)
        // The same padding is applied above and below, while the existing left and right padding
        // are kept.
        setPadding(paddingLeft, verticalPadding, paddingRight, verticalPadding)

        onInitializationFinished()
    }
}
