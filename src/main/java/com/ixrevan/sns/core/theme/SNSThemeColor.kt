/*
 * Holds one color for light mode and one for dark mode; the dark color defaults to the light one.
 */
package com.ixrevan.sns.core.theme

import androidx.annotation.ColorInt

data class SNSThemeColor(@param:ColorInt @JvmField val light: Int, @param:ColorInt @JvmField val dark: Int = light)
