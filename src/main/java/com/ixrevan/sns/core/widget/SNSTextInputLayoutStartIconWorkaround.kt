/*
 * Draws the text field's start icon as its own image view instead of using the base layout's start
 * icon. When the edit text is added, the icon view is placed in the same FrameLayout, at the start
 * and centered vertically. A layout-change listener on the icon then resets the edit text's start
 * padding from the icon's laid-out width, so text never runs under the icon. setStartIconDrawable
 * feeds that view, and the icon tint comes from the resource color unless a custom theme defines a
 * weak content color.
 */
package com.ixrevan.sns.core.widget

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import com.ixrevan.sns.R
import com.ixrevan.sns.core.theme.SNSColorElement
import com.ixrevan.sns.internal.core.common.isDarkMode
import com.ixrevan.sns.internal.core.common.SNSCore
import com.ixrevan.sns.internal.core.presentation.theme.CustomTheme
import kotlin.math.abs

open class SNSTextInputLayoutStartIconWorkaround @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.sns_TextInputLayoutStyle,
    defStyleRes: Int = R.style.Widget_SNSTextInputLayout,
) : SNSTextInputLayout(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * The tint starts from the sns_fieldContent resource and is replaced only when the custom
     * theme has a CONTENT_WEAK entry, using its dark or light value for the current configuration.
     */
    val startIconView = SNSImageView(context).also {
        it.imageTintList = ColorStateList
            .valueOf(resources.getColor(R.color.sns_fieldContent, context.theme))

        val customTheme = SNSCore.customization?.theme as? CustomTheme
        if (customTheme != null) {
            val isDarkMode = resources.configuration.isDarkMode()
            val fieldContent = customTheme.colors?.get(SNSColorElement.CONTENT_WEAK.value)
                ?.let { color -> if (isDarkMode) color.dark else color.light }
            fieldContent?.let { resolvedColor ->
                it.imageTintList = null
                it.imageTintList = ColorStateList.valueOf(resolvedColor.toInt())
            }
        }
    }

    /**
     * Used as the icon view's start padding when the edit text is attached and as an offset in the
     * text padding; set it before the edit text is added, because the icon padding is not
     * refreshed later.
     */
    var iconMarginStart: Int = 0

    private fun updateEditTextPadding(editText: EditText) {
        // Width comes from the laid-out bounds, so it is 0 before the first layout; for example,
        // icon bounds 12..36, iconMarginStart 8 and no margin give a start padding of 8 + 24 + 0 =
        // 32.
        val iconWidth = abs(startIconView.right - startIconView.left)
        val watchMargins = startIconView.layoutParams as? ViewGroup.MarginLayoutParams
        // Without a drawable only the margin is kept, so an empty icon view does not push the text
        // inward.
        val startPadding = if (startIconView.drawable != null) {
            iconMarginStart + iconWidth + (watchMargins?.marginStart ?: 0)
        } else {
            iconMarginStart
        }
        editText.setPaddingRelative(startPadding, editText.paddingTop, editText.paddingEnd, editText.paddingBottom)
    }

    /**
     * super runs first so the edit text is already inside its FrameLayout when its parent is
     * looked up below.
     */
    override fun addView(child: View, index: Int, params: ViewGroup.LayoutParams) {
        super.addView(child, index, params)

        // Places the start icon next to the edit text and keeps the text padding in sync with it.
        if (child is EditText) {
            (editText?.parent as? FrameLayout)?.also { parent ->
                val layoutParams = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                ).also {
                    it.gravity = Gravity.START or Gravity.CENTER_VERTICAL
                }

                parent.addView(startIconView, layoutParams)
                startIconView.setPaddingRelative(
                    iconMarginStart,
                    startIconView.paddingTop,
                    startIconView.paddingEnd,
                    startIconView.paddingBottom
                )
                // Fires whenever the icon's bounds change, for example after a new drawable is
                // set, so the text padding follows the icon.
                startIconView.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
                    editText?.also(::updateEditTextPadding)
                }
            }
        }
    }

    /**
     * Does not call the base implementation, so the icon appears only through startIconView.
     */
    override fun setStartIconDrawable(icon: Drawable?) {
        startIconView.setImageDrawable(icon)
    }
}
