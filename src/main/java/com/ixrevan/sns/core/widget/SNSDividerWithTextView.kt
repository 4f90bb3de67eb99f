/*
 * Draws a horizontal divider with an optional centered label, inflating its layout straight into
 * this ConstraintLayout. At construction, the two divider lines on either side get the
 * CONTENT_WEAK color and the LIST_SEPARATOR_HEIGHT height from the current theme. Either value is
 * skipped when the theme or the entry is absent. setText shows or hides the label.
 */
package com.ixrevan.sns.core.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isGone
import com.ixrevan.sns.core.presentation.helper.ThemeResolver
import com.ixrevan.sns.core.theme.SNSColorElement
import com.ixrevan.sns.core.theme.SNSMetricElement
import com.ixrevan.sns.databinding.SnsLayoutLabeledDividerBinding
import com.ixrevan.sns.internal.core.common.isDarkMode

internal class SNSDividerWithTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val binding = SnsLayoutLabeledDividerBinding.inflate(
        LayoutInflater.from(context),
        this,
        true
    )

    init {

        //Set divider colors
        ThemeResolver.currentTheme()?.let { theme ->
            ThemeResolver.getColor(theme, SNSColorElement.CONTENT_WEAK, !resources.configuration.isDarkMode())?.let {
                binding.startDivider.setBackgroundColor(it)
                binding.endDivider.setBackgroundColor(it)
            }
        }

        //Set divider heights
        ThemeResolver.currentTheme()?.let { theme ->
            ThemeResolver.getMetricFloat(theme, SNSMetricElement.LIST_SEPARATOR_HEIGHT)?.let {
                // The height is truncated to whole pixels, so 1.7 becomes 1.
                val value = it.toInt()
                // The params are changed before the first layout pass, so no relayout request is
                // needed.
                binding.startDivider.layoutParams.height = value
                binding.endDivider.layoutParams.height = value
            }
        }
    }

    fun setText(text: CharSequence?) {
        // Null or empty text sets the label to GONE, so it takes no space and the dividers can
        // meet.
        binding.text.isGone = text.isNullOrEmpty()
        binding.text.text = text
    }

}
