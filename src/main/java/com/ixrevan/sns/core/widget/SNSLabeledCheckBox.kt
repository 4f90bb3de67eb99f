/*
 * Combines a CheckBox and a TextView, inflated from a layout, into one control whose label toggles
 * the box when tapped. Check changes reach onCheckedChanged only when the user makes them. The
 * isChecked setter raises isUpdating around its write, and the listener skips callbacks while that
 * flag is set. At construction, theme colours tint the box for its unchecked and checked states.
 */
package com.ixrevan.sns.core.widget

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.CompoundButtonCompat
import androidx.core.widget.TextViewCompat
import com.ixrevan.sns.R
import com.ixrevan.sns.core.presentation.helper.TextThemeHelper
import com.ixrevan.sns.core.theme.SNSColorElement
import com.ixrevan.sns.internal.core.common.ViewBinder

class SNSLabeledCheckBox : LinearLayout {

    /**
     * Each assignment installs a new CheckBox listener. Assigning null still installs one, and it
     * simply never calls back.
     */
    var onCheckedChanged: ((Boolean) -> Unit)? = null
        set(value) {
            // Programmatic changes made through isChecked are not reported
            checkBox.setOnCheckedChangeListener { _, isChecked ->
                if (!isUpdating && value != null) {
                    value.invoke(isChecked)
                }
            }
            field = value
        }

    var onLinkClicked: ((String) -> Unit)? = null
        set(value) {
            // Links are bound once, at assignment time. The text setter below does not bind them
            // again.
            ViewBinder.bindLinks(textView, value)
            field = value
        }

    var isChecked: Boolean
        get() = checkBox.isChecked
        set(isChecked) {
            // The setter writes the flag, then the value, then clears the flag in that order.
            // Writing the value the box already has does not fire the listener.
            isUpdating = true
            checkBox.isChecked = isChecked
            isUpdating = false
        }

    var text: CharSequence?
        get() = textView.text
        set(value) {
            textView.text = value
        }

    /**
     * Assigned in the two-argument constructor after inflation, which the one-argument constructor
     * delegates to.
     */
    private val checkBox: CheckBox
    private val textView: TextView

    private var isUpdating = false

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.sns_layout_labeled_checkbox, this, true)
        checkBox = findViewById(R.id.sns_checkbox)
        textView = findViewById(R.id.sns_checkbox_text)
        // The toggle goes through the same listener as a direct tap while isUpdating is false, so
        // onCheckedChanged fires.
        textView.setOnClickListener { checkBox.toggle() }
        // If CONTENT_WEAK has no theme colour, tinting is skipped entirely, even when FIELD_TINT
        // is themed.
        TextThemeHelper.getThemeColor(checkBox, SNSColorElement.CONTENT_WEAK)?.let {
            val fieldTint = TextThemeHelper.getThemeColor(checkBox, SNSColorElement.FIELD_TINT) ?: it
            // The first row matches unchecked through the negated attribute, the second matches
            // checked. With no FIELD_TINT, both rows use CONTENT_WEAK.
            val csl = ColorStateList(arrayOf(intArrayOf(-android.R.attr.state_checked), intArrayOf(android.R.attr.state_checked)), intArrayOf(it, fieldTint))
            CompoundButtonCompat.setButtonTintList(checkBox, csl)
            // The same list also tints the CheckBox's compound drawables.
            TextViewCompat.setCompoundDrawableTintList(checkBox, csl)
        }
        checkBox.compoundDrawablePadding = resources.getDimensionPixelSize(R.dimen.sns_margin_small)
    }
}
