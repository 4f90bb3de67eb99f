/*
 * A Material linear progress indicator colored once, at construction, from the PROGRESS_BAR_TINT
 * entry of a CustomTheme. The light or dark variant is chosen from the configuration at that
 * moment.
 */
package com.ixrevan.sns.core.widget

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import com.google.android.material.progressindicator.LinearProgressIndicator
import com.ixrevan.sns.core.theme.SNSColorElement
import com.ixrevan.sns.internal.core.common.isDarkMode
import com.ixrevan.sns.internal.core.common.SNSCore
import com.ixrevan.sns.internal.core.presentation.theme.CustomTheme

internal class SNSHorizontalProgressBarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = com.google.android.material.R.attr.linearProgressIndicatorStyle
) : LinearProgressIndicator(context, attrs, defStyleAttr) {

    init {
        //Set progress tint color
        val element = SNSColorElement.PROGRESS_BAR_TINT
        val theme = SNSCore.customization?.theme as? CustomTheme
        // Without a CustomTheme, the indicator keeps the colors from its style attribute.
        if (theme != null) {
            val isDarkTheme = resources.configuration.isDarkMode()
            val color = theme.colors?.get(element.value)
                ?.let { themeColor -> if (isDarkTheme) themeColor.dark else themeColor.light }
            // A theme lacking this entry also leaves the style's tint in place.
            if (color != null) {
                // valueOf builds a single-color list, so every state draws the progress in the
                // same color.
                progressTintList = ColorStateList.valueOf(color)
            }
        }
    }

}
