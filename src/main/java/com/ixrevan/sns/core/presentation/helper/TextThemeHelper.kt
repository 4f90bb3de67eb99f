/*
 * Applies colors, typography and alignment from the SDK customization theme to text views. Each
 * color is resolved by element key, then narrowed to its dark or light variant according to the
 * view's current configuration. Color and style calls do nothing when the customization theme is
 * absent or not a CustomTheme. applyTextTint instead relies on ThemeResolver for both the theme
 * check and the color list.
 */
package com.ixrevan.sns.core.presentation.helper

import android.content.res.ColorStateList
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.ixrevan.sns.core.theme.SNSColorElement
import com.ixrevan.sns.core.theme.SNSThemeMetric
import com.ixrevan.sns.core.theme.SNSTypographyElement
import com.ixrevan.sns.internal.core.common.SNSCore
import com.ixrevan.sns.internal.core.common.isDarkMode
import com.ixrevan.sns.internal.core.presentation.theme.CustomTheme

abstract class TextThemeHelper {

    companion object {

        @JvmStatic
        fun getThemeColor(view: View, res: SNSColorElement): Int? {
            // Returns null both when no CustomTheme is set and when the theme has no color for
            // this element.
            val theme = (SNSCore.customization?.theme as? CustomTheme) ?: return null
            val isDarkMode = view.resources.configuration.isDarkMode()
            return theme.colors?.get(res.value)?.let {
                if (isDarkMode) it.dark else it.light
            }
        }

        @JvmStatic
        fun applyTextStyle(view: TextView, typographyElement: SNSTypographyElement, res: SNSColorElement) {
            // Returning here skips typography, text color and link color alike.
            val theme = (SNSCore.customization?.theme as? CustomTheme) ?: return
            theme.typographies?.get(typographyElement.value)?.let {
                it.typeface?.let { tf ->
                    view.typeface = tf
                }
                // TextView.textSize is set in sp units, matching the theme's sizeSp.
                view.textSize = it.sizeSp.toFloat()
            }
            val isDarkMode = view.resources.configuration.isDarkMode()
            theme.colors?.get(res.value)?.let {
                if (isDarkMode) it.dark else it.light
            }?.let {
                if (view is EditText) {
                    // The disabled state set must come first, because the empty set matches every
                    // state. The disabled color keeps the RGB but uses alpha 95 of 255, about 37%
                    // opacity.
                    val colorStateList = ColorStateList(
                        arrayOf(
                            intArrayOf(-android.R.attr.state_enabled),
                            intArrayOf()
                        ),
                        intArrayOf(
                            Color.argb(95, Color.red(it), Color.green(it), Color.blue(it)),
                            it
                        )
                    )
                    view.setTextColor(colorStateList)
                } else {
                    view.setTextColor(it)
                }
            }

            // The link color is looked up on its own, so it is applied even when the text color
            // element is missing.
            val linkColor = SNSColorElement.CONTENT_LINK
            val isDarkMode1 = view.resources.configuration.isDarkMode()
            theme.colors?.get(linkColor.value)?.let {
                if (isDarkMode1) it.dark else it.light
            }?.let { view.setLinkTextColor(it) }
        }

        @JvmStatic
        fun applyTextAlignment(view: TextView, textAlignment: String?) {
            // A null or unrecognised alignment string leaves the view's gravity unchanged.
            textAlignment?. let { ta ->
                when(ta) {
                    SNSThemeMetric.TextAlignment.LEFT.value -> Gravity.START
                    SNSThemeMetric.TextAlignment.RIGHT.value -> Gravity.END
                    SNSThemeMetric.TextAlignment.CENTER.value -> Gravity.CENTER
                    else -> null
                }?.let { view.gravity = it }
            }
        }

        @JvmStatic
        fun applyTextTint(view: TextView, tint: ColorStateList?) {
            // The returned theme serves only as a presence check; without one, no tint is applied.
            ThemeResolver.currentTheme() ?: return
            val isDarkMode = view.resources.configuration.isDarkMode()
            // The first argument is true in light mode, and the given tint is passed through to
            // the resolver.
            val stateColorList = ThemeResolver.createStateColorList(!isDarkMode, null, tint)
            val target: View = view
            if (target is ImageView) {
                target.imageTintList = stateColorList
            } else {
                view.setTextColor(stateColorList)
            }
        }

    }

}

/** [TextThemeHelper.applyTextStyle] on this view. */
fun TextView.applyTextStyle(typographyElement: SNSTypographyElement, res: SNSColorElement) =
    TextThemeHelper.applyTextStyle(this, typographyElement, res)
