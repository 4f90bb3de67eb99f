package com.ixrevan.sns.core.widget

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import com.google.android.material.button.MaterialButton
import com.ixrevan.sns.core.presentation.helper.TextThemeHelper
import com.ixrevan.sns.core.theme.SNSColorElement

/**
 * Text-only button in the link colour (the theme's LINK_BUTTON_CONTENT when it sets one).
 */
open class SNSLinkButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = com.google.android.material.R.attr.borderlessButtonStyle,
) : MaterialButton(context, attrs, defStyleAttr) {
    init {
        TextThemeHelper.getThemeColor(this, SNSColorElement.LINK_BUTTON_CONTENT)?.let {
            setTextColor(ColorStateList.valueOf(it))
        }
    }
}
