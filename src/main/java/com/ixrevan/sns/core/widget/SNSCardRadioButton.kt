package com.ixrevan.sns.core.widget

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import com.google.android.material.radiobutton.MaterialRadioButton
import com.ixrevan.sns.R
import com.ixrevan.sns.core.presentation.helper.TextThemeHelper
import com.ixrevan.sns.core.presentation.helper.ThemeResolver
import com.ixrevan.sns.core.theme.SNSColorElement
import com.ixrevan.sns.core.theme.SNSMetricElement

/**
 * A radio button drawn as a card. [metricElement] names the theme metric that gives the card's
 * style: "filled" fills it with the neutral background, anything else (or nothing) outlines it.
 */
open class SNSCardRadioButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = com.google.android.material.R.attr.radioButtonStyle,
    metricElement: SNSMetricElement? = null,
) : MaterialRadioButton(context, attrs, defStyleAttr) {

    init {
        val filled = metricElement != null &&
            ThemeResolver.currentTheme()?.let { ThemeResolver.getMetricText(it, metricElement) } == "filled"
        val padding = resources.getDimensionPixelSize(R.dimen.sns_margin_small)
        setPadding(padding, padding, padding, padding)
        background = GradientDrawable().apply {
            cornerRadius = ThemeResolver.getMetricFloat(SNSMetricElement.CARD_CORNER_RADIUS)
                ?: resources.getDimension(R.dimen.sns_agreement_card_corner_radius)
            if (filled) {
                setColor(TextThemeHelper.getThemeColor(this@SNSCardRadioButton, SNSColorElement.BACKGROUND_NEUTRAL)
                    ?: context.getColor(R.color.sns_backgroundNeutral))
            } else {
                setStroke(resources.getDimensionPixelSize(R.dimen.sns_list_separator_height_default),
                    TextThemeHelper.getThemeColor(this@SNSCardRadioButton, SNSColorElement.CONTENT_WEAK)
                        ?: context.getColor(R.color.sns_listSeparator))
            }
        }
    }
}
