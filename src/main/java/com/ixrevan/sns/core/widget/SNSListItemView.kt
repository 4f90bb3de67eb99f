package com.ixrevan.sns.core.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import androidx.core.view.isVisible
import com.ixrevan.sns.R

/**
 * A list row: an icon at the start, a title and a subtitle beside it. A null text hides its line.
 */
open class SNSListItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0,
) : LinearLayout(context, attrs, defStyleAttr, defStyleRes) {

    protected val iconView = SNSImageView(context)
    private val titleView = SNSSubtitle2TextView(context)
    private val subtitleView = SNSBodyTextView(context)

    init {
        orientation = HORIZONTAL
        val iconSize = resources.getDimensionPixelSize(R.dimen.sns_list_item_icon_size)
        addView(iconView, LayoutParams(iconSize, iconSize).apply { marginEnd = resources.getDimensionPixelSize(R.dimen.sns_margin_small) })
        addView(LinearLayout(context).apply {
            orientation = VERTICAL
            gravity = Gravity.CENTER_VERTICAL
            addView(titleView)
            addView(subtitleView)
        }, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
    }

    fun setIconStart(drawable: Drawable?) {
        iconView.setImageDrawable(drawable)
        iconView.isVisible = drawable != null
    }

    fun setTitle(text: CharSequence?) {
        titleView.text = text
        titleView.isVisible = text != null
    }

    fun setSubtitle(text: CharSequence?) {
        subtitleView.text = text
        subtitleView.isVisible = text != null
    }
}
