/*
 * Creates a checkbox whose context is wrapped in a Material theme overlay, so overlay attributes
 * from its style apply. At construction, it replaces the box tint with two theme colors:
 * CONTENT_WEAK when unchecked, FIELD_TINT when checked.
 */
package com.ixrevan.sns.core.widget

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.core.widget.CompoundButtonCompat
import androidx.core.widget.TextViewCompat
import com.google.android.material.theme.overlay.MaterialThemeOverlay
import com.ixrevan.sns.R
import com.ixrevan.sns.core.presentation.helper.TextThemeHelper
import com.ixrevan.sns.core.theme.SNSColorElement

/**
 * Custom [AppCompatCheckBox] wrapped with [MaterialThemeOverlay] to support SDK customization
 */
class SNSCheckBox @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.sns_CheckBoxStyle,
    defStyleRes: Int = R.style.Widget_SNSCheckBox
) : AppCompatCheckBox(
    MaterialThemeOverlay.wrap(context, attrs, defStyleAttr, defStyleRes),
    attrs,
    defStyleAttr
) {

    init {
        // Get colors from the customization theme
        val colorUncheckedTint = TextThemeHelper.getThemeColor(this, SNSColorElement.CONTENT_WEAK)

        // The checked color is only applied together with an unchecked one. Without CONTENT_WEAK,
        // the style's own tint stays.
        if (colorUncheckedTint != null) {
            val colorCheckedTint = TextThemeHelper.getThemeColor(this, SNSColorElement.FIELD_TINT)
            // With no FIELD_TINT, both states use the unchecked color, so the box looks the same
            // checked or not.
            val actualCheckedColor = colorCheckedTint ?: colorUncheckedTint
            // The first matching row wins: a checked box fails the negated first row and falls
            // through to the second.
            val states = arrayOf(
                intArrayOf(-android.R.attr.state_checked),
                intArrayOf(android.R.attr.state_checked)
            )
            val colors = intArrayOf(
                colorUncheckedTint, // Color for unchecked state
                actualCheckedColor  // Color for checked state
            )

            // Create the ColorStateList
            val checkBoxColorStateList = ColorStateList(states, colors)

            //Apply it to the checkBox
            CompoundButtonCompat.setButtonTintList(this, checkBoxColorStateList)
            // The same list tints compound drawables, so icons beside the text follow the check
            // state.
            TextViewCompat.setCompoundDrawableTintList(this, checkBoxColorStateList)
        }
    }

}
