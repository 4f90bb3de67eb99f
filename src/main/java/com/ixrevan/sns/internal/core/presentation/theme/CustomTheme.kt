package com.ixrevan.sns.internal.core.presentation.theme

import android.graphics.Bitmap
import com.ixrevan.sns.core.theme.SNSCustomizationTheme
import com.ixrevan.sns.core.theme.SNSThemeColor
import com.ixrevan.sns.core.theme.SNSThemeFont

/**
 * A customization theme given element by element, each map keyed by the element's value
 * (SNSColorElement, SNSMetricElement, SNSTypographyElement; images by name). A missing map or
 * entry keeps the SDK's own style.
 */
class CustomTheme(
    @JvmField val colors: Map<String, SNSThemeColor>? = null,
    @JvmField val metrics: Map<String, ThemeElement>? = null,
    @JvmField val typographies: Map<String, SNSThemeFont>? = null,
    @JvmField val images: Map<String, ThemeElement>? = null,
) : SNSCustomizationTheme

/**
 * An entry of a theme's metrics or images.
 */
sealed class ThemeElement

class ThemeDimension(@JvmField val value: Float) : ThemeElement()

class ThemeTextValue(@JvmField val value: String) : ThemeElement()

class ThemeBitmapValue(@JvmField val bitmap: Bitmap) : ThemeElement()

/**
 * An image in variants by name ("default" among them).
 */
class ThemeDrawableSet(@JvmField val variants: Map<String, ThemeBitmapValue>) : ThemeElement()
