/*
 * Lottie animation view whose background is a shaped drawable resource. The shape is filled with
 * the themed neutral background colour, or with the bundled colour resource when the theme
 * supplies none.
 */
package com.ixrevan.sns.core.widget

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import androidx.core.content.ContextCompat
import com.airbnb.lottie.LottieAnimationView
import com.ixrevan.sns.R
import com.ixrevan.sns.core.presentation.helper.TextThemeHelper
import com.ixrevan.sns.core.theme.SNSColorElement

class SNSLottieMRTDAnimationView : LottieAnimationView {

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        val bgColor = TextThemeHelper.getThemeColor(this, SNSColorElement.BACKGROUND_NEUTRAL) ?: ContextCompat.getColor(
            context,
            R.color.sns_backgroundNeutral
        )
        // If the resource is not a GradientDrawable, the safe cast yields null and the background
        // ends up cleared.
        background = (ContextCompat.getDrawable(context, R.drawable.sns_bg_mrtd_animation) as? GradientDrawable)?.also {
            it.setColor(bgColor)
        }
    }
}
