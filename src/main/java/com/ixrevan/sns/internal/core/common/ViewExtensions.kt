package com.ixrevan.sns.internal.core.common

import android.view.View
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieProperty
import com.airbnb.lottie.SimpleColorFilter
import com.airbnb.lottie.model.KeyPath
import com.airbnb.lottie.value.LottieValueCallback

/** Sets [text], or clears the view's text and hides it when [text] is null. */
internal fun TextView.setTextOrNull(text: CharSequence?) {
    this.text = text
    visibility = if (text == null) View.GONE else View.VISIBLE
}

/** Shows the view with a short fade and scale-in. */
internal fun View.animateAppearance() {
    alpha = 0f
    scaleX = 0.5f
    scaleY = 0.5f
    visibility = View.VISIBLE
    animate().alpha(1f).scaleX(1f).scaleY(1f).setDuration(300).start()
}

internal fun LottieAnimationView.setContentDescription(layer: String, description: String) =
    AccessibilityHelper.setDescription(this, layer, description)

/** Named layers of a Lottie animation: their colour, and what they show for accessibility. */
internal object AccessibilityHelper {
    @JvmStatic
    fun applyColor(view: LottieAnimationView, layer: String, color: Int) {
        view.addValueCallback(KeyPath(layer, "**"), LottieProperty.COLOR_FILTER, LottieValueCallback(SimpleColorFilter(color)))
    }

    /** The animation's description names each described layer: "layer: description". */
    @JvmStatic
    fun setDescription(view: LottieAnimationView, layer: String, description: String) {
        val parts = view.contentDescription?.split(". ")?.filterNot { it.startsWith("$layer: ") }.orEmpty()
        view.contentDescription = (parts + "$layer: $description").joinToString(". ")
    }
}
