package com.ixrevan.sns.core.widget

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.progressindicator.CircularProgressIndicator
import com.ixrevan.sns.core.presentation.helper.TextThemeHelper
import com.ixrevan.sns.core.theme.SNSColorElement

/**
 * Indeterminate progress circle in the theme's PROGRESS_BAR_TINT when it sets one.
 */
open class SNSProgressBarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = com.google.android.material.R.attr.circularProgressIndicatorStyle,
) : CircularProgressIndicator(context, attrs, defStyleAttr) {
    init {
        isIndeterminate = true
        TextThemeHelper.getThemeColor(this, SNSColorElement.PROGRESS_BAR_TINT)?.let { setIndicatorColor(it) }
    }
}
