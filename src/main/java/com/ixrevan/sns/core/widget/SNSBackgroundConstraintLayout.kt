package com.ixrevan.sns.core.widget

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import com.ixrevan.sns.R
import com.ixrevan.sns.core.presentation.helper.TextThemeHelper
import com.ixrevan.sns.core.theme.SNSColorElement

/**
 * Root of an SDK screen: the screen background (the theme's BACKGROUND_COMMON when it sets one).
 */
open class SNSBackgroundConstraintLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.sns_BackgroundConstraintLayoutStyle,
) : ConstraintLayout(context, attrs, defStyleAttr) {
    init {
        TextThemeHelper.getThemeColor(this, SNSColorElement.BACKGROUND_COMMON)?.let(::setBackgroundColor)
    }
}
