package com.ixrevan.sns.core.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import androidx.core.view.isVisible
import com.ixrevan.sns.R

/**
 * The SDK's toolbar: a close button at the start and an option button at the end.
 */
open class SNSToolbarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    private val closeButton = button(R.id.sns_toolbar_close, Gravity.START or Gravity.CENTER_VERTICAL)
    private val optionButton = button(R.id.sns_toolbar_option, Gravity.END or Gravity.CENTER_VERTICAL).apply { isVisible = false }

    private fun button(id: Int, gravity: Int) = ImageButton(context).also {
        it.id = id
        it.background = null
        val size = resources.getDimensionPixelSize(R.dimen.sns_toolbar_button_size)
        addView(it, LayoutParams(size, size, gravity))
    }

    fun setCloseButtonDrawable(drawable: Drawable?) = closeButton.setImageDrawable(drawable)

    fun setOnCloseButtonClickListener(listener: (View) -> Unit) = closeButton.setOnClickListener(listener)

    fun setOptionButtonDrawable(drawable: Drawable?) = optionButton.setImageDrawable(drawable)

    fun setOnOptionButtonClickListener(listener: (View) -> Unit) = optionButton.setOnClickListener(listener)

    fun setIconTintList(tint: android.content.res.ColorStateList?) { closeButton.imageTintList = tint }

    fun setOptionButtonTintList(tint: android.content.res.ColorStateList?) { optionButton.imageTintList = tint }

    fun setCloseButtonVisible(visible: Boolean) {
        closeButton.isVisible = visible
    }

    fun setOptionButtonVisible(visible: Boolean) {
        optionButton.isVisible = visible
    }
}
