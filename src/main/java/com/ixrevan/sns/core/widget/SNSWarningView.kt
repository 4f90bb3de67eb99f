package com.ixrevan.sns.core.widget

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import com.ixrevan.sns.R
import com.ixrevan.sns.core.presentation.helper.TextThemeHelper
import com.ixrevan.sns.core.theme.SNSColorElement

/**
 * A warning line: an icon in the warning colour (the theme's CONTENT_WARNING when it sets one)
 * and its text.
 */
open class SNSWarningView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : LinearLayout(context, attrs, defStyleAttr) {

    private val iconView = SNSImageView(context)
    private val textView = SNSBodyTextView(context)

    var subtitle: CharSequence?
        get() = textView.text
        set(value) {
            textView.text = value
        }

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        val size = resources.getDimensionPixelSize(R.dimen.sns_list_item_icon_size)
        addView(iconView, LayoutParams(size, size).apply { marginEnd = resources.getDimensionPixelSize(R.dimen.sns_margin_small) })
        addView(textView, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        iconView.imageTintList = ColorStateList.valueOf(
            TextThemeHelper.getThemeColor(this, SNSColorElement.CONTENT_WARNING) ?: context.getColor(R.color.sns_statePending)
        )
    }

    fun setIconStart(drawable: Drawable?) = iconView.setImageDrawable(drawable)
}
