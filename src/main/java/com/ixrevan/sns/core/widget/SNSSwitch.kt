/*
 * SwitchCompat whose context is wrapped in a Material theme overlay built from the default SNS
 * switch style. The track keeps its drawable's natural width. When the theme defines CONTENT_WEAK,
 * the track is tinted by checked state.
 */
package com.ixrevan.sns.core.widget

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import androidx.appcompat.widget.SwitchCompat
import com.google.android.material.theme.overlay.MaterialThemeOverlay
import com.ixrevan.sns.R
import com.ixrevan.sns.core.presentation.helper.TextThemeHelper
import com.ixrevan.sns.core.theme.SNSColorElement

class SNSSwitch : SwitchCompat {
    /**
     * The shorter constructors fill in both the style attribute and the Widget_SNSSwitch style
     * resource.
     */
    constructor(context: Context) : this(context, null, R.attr.sns_SwitchStyle, R.style.Widget_SNSSwitch)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, R.attr.sns_SwitchStyle, R.style.Widget_SNSSwitch)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : this(context, attrs, defStyleAttr, R.style.Widget_SNSSwitch)

    /**
     * The context is wrapped before super runs, so the style attributes resolve against the
     * overlay theme.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(MaterialThemeOverlay.wrap(context, attrs, defStyleAttr, defStyleRes), attrs, defStyleAttr) {
        // With enforced width off and the minimum set to the track's intrinsic width, the track
        // drawable's size decides the switch width. Without a track drawable, the default minimum
        // width stays.
        setEnforceSwitchWidth(false)
        trackDrawable?.let {
            switchMinWidth = it.intrinsicWidth
        }

        TextThemeHelper.getThemeColor(this, SNSColorElement.CONTENT_WEAK)?.let {
            val fieldTint = TextThemeHelper.getThemeColor(this, SNSColorElement.FIELD_TINT) ?: it
            // Unchecked uses CONTENT_WEAK and checked uses FIELD_TINT, falling back to
            // CONTENT_WEAK. Only the track is tinted, so the thumb keeps its style colours.
            val csl = ColorStateList(arrayOf(intArrayOf(-android.R.attr.state_checked), intArrayOf(android.R.attr.state_checked)), intArrayOf(it, fieldTint))
            trackTintList = csl
        }
    }
}
