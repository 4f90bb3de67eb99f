/*
 * MaterialButton for the secondary action, defaulting to the outlined Material style. At
 * construction it applies the global CustomTheme from SNSCore in the same way as the primary
 * button, using the SECONDARY_BUTTON colour elements. After theming it records the resulting
 * stroke width. setDrawOutline later uses that recorded width to hide the outline or bring it
 * back. Measurement reads the theme on every pass to force a fixed height.
 */
package com.ixrevan.sns.core.widget

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import com.google.android.material.R
import com.google.android.material.button.MaterialButton
import com.ixrevan.sns.core.presentation.helper.TextThemeHelper
import com.ixrevan.sns.core.theme.SNSColorElement
import com.ixrevan.sns.core.theme.SNSMetricElement
import com.ixrevan.sns.core.theme.SNSTypographyElement
import com.ixrevan.sns.internal.core.common.SNSCore
import com.ixrevan.sns.internal.core.presentation.theme.CustomTheme
import com.ixrevan.sns.internal.core.presentation.theme.ThemeDimension

class SNSSecondaryButton : MaterialButton {

    /**
     * Both shorter constructors use the outlined button style attribute, which provides the
     * default stroke.
     */
    constructor(context: Context) : this(context, null, R.attr.materialButtonOutlinedStyle)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, R.attr.materialButtonOutlinedStyle)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {

        (SNSCore.customization?.theme as? CustomTheme)?.let(::setCustomTheme)
        // Remember the themed stroke width so the outline can be restored
        snsStrokeWidth = strokeWidth
    }

    /**
     * Assigned in the three-argument constructor once theming is done. It holds either the themed
     * BUTTON_BORDER_WIDTH or the outlined style's own width.
     */
    private val snsStrokeWidth: Int

    private fun setCustomTheme(customTheme: CustomTheme) {
        customTheme.typographies?.let {
            // Only SUBTITLE1 is read, and textSize interprets its size as scaled pixels.
            it[SNSTypographyElement.SUBTITLE1.value]?.let { typography ->
                typography.typeface?.let { tf -> typeface = tf }
                textSize = typography.sizeSp.toFloat()
            }
        }
        // States: disabled, pressed, default
        val colorStats = arrayOf(
            intArrayOf(-android.R.attr.state_enabled),
            intArrayOf(android.R.attr.state_pressed),
            intArrayOf()
        )

        val textColor = TextThemeHelper.getThemeColor(this, SNSColorElement.SECONDARY_BUTTON_CONTENT)
        val textColorDisabled = TextThemeHelper.getThemeColor(this, SNSColorElement.SECONDARY_BUTTON_CONTENT_DISABLED)
        val textColorHighlighted = TextThemeHelper.getThemeColor(this, SNSColorElement.SECONDARY_BUTTON_CONTENT_HIGHLIGHTED)
        if (textColor != null || textColorDisabled != null || textColorHighlighted != null) {
            // Values follow colorStats order, with disabled, pressed, then default last so that it
            // matches anything else. A missing colour becomes 0, which is transparent.
            val csl = ColorStateList(colorStats, intArrayOf(textColorDisabled ?: 0, textColorHighlighted ?: 0, textColor ?: 0))
            setTextColor(csl)
            // Stroke and text share one list, so the outline changes colour with the text in each
            // state.
            strokeColor = csl
        }

        val bgColor = TextThemeHelper.getThemeColor(this, SNSColorElement.SECONDARY_BUTTON_BACKGROUND)
        val bgColorDisabled = TextThemeHelper.getThemeColor(this, SNSColorElement.SECONDARY_BUTTON_BACKGROUND_DISABLED)
        val bgColorHighlighted = TextThemeHelper.getThemeColor(this, SNSColorElement.SECONDARY_BUTTON_BACKGROUND_HIGHLIGHTED)
        if (bgColor != null || bgColorDisabled != null || bgColorHighlighted != null) {
            // Any themed background colour also removes elevation and the press animator.
            elevation = 0f
            stateListAnimator = null
            val csl = ColorStateList(colorStats, intArrayOf(bgColorDisabled ?: 0, bgColorHighlighted ?: 0, bgColor ?: 0))
            backgroundTintList = csl
        }
        (customTheme.metrics?.get(SNSMetricElement.BUTTON_CORNER_RADIUS.value) as? ThemeDimension)?.value?.let {
            // Dimension values pass through toInt, which drops fractions.
            cornerRadius = it.toInt()
        }
        (customTheme.metrics?.get(SNSMetricElement.BUTTON_BORDER_WIDTH.value) as? ThemeDimension)?.value?.let {
            // The width set here is what snsStrokeWidth captures once setCustomTheme returns.
            strokeWidth = it.toInt()
        }
    }

    /**
     * The theme is looked up on every measure pass and is never cached.
     */
    public override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val height = (SNSCore.customization?.theme as? CustomTheme)?.let {
            val dim = it.metrics?.get(SNSMetricElement.BUTTON_HEIGHT.value) as? ThemeDimension
            dim?.value
        }

        // A themed button height overrides the measured one
        if (height != null) {
            // EXACTLY fixes the height to the themed value in pixels, whatever height spec the
            // parent passed in.
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height.toInt(), MeasureSpec.EXACTLY))
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }

    fun setDrawOutline(drawOutline: Boolean) {
        // Hiding sets the width to 0. Showing restores the width captured at construction, not any
        // width assigned to strokeWidth later.
        strokeWidth = if (drawOutline) snsStrokeWidth else 0
    }
}
