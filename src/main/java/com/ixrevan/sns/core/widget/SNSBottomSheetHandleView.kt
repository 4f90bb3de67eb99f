package com.ixrevan.sns.core.widget

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import com.ixrevan.sns.R
import com.ixrevan.sns.core.presentation.helper.TextThemeHelper
import com.ixrevan.sns.core.theme.SNSColorElement

/**
 * The drag handle at the top of a bottom sheet: a small rounded bar.
 */
open class SNSBottomSheetHandleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : View(context, attrs, defStyleAttr) {
    init {
        background = GradientDrawable().apply {
            cornerRadius = resources.getDimension(R.dimen.sns_bottom_sheet_handle_height)
            setColor(TextThemeHelper.getThemeColor(this@SNSBottomSheetHandleView, SNSColorElement.CONTENT_WEAK)
                ?: context.getColor(R.color.sns_listSeparator))
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(
            resources.getDimensionPixelSize(R.dimen.sns_bottom_sheet_handle_width),
            resources.getDimensionPixelSize(R.dimen.sns_bottom_sheet_handle_height),
        )
    }
}
