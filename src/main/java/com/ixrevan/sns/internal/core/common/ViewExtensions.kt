package com.ixrevan.sns.internal.core.common

import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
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

/** A tap on one of the text's links calls [onClick] with its URL instead of opening it. */
internal fun TextView.setOnUrlClickListener(onClick: (String) -> Unit) {
    movementMethod = object : LinkMovementMethod() {
        override fun onTouchEvent(widget: TextView, buffer: android.text.Spannable, event: android.view.MotionEvent): Boolean {
            if (event.action != android.view.MotionEvent.ACTION_UP) return super.onTouchEvent(widget, buffer, event)
            val layout = widget.layout ?: return false
            val line = layout.getLineForVertical(event.y.toInt() - widget.totalPaddingTop + widget.scrollY)
            val offset = layout.getOffsetForHorizontal(line, event.x - widget.totalPaddingLeft + widget.scrollX)
            val span = (widget.text as? Spanned)?.getSpans(offset, offset, URLSpan::class.java)?.firstOrNull()
                ?: return false
            onClick(span.url)
            return true
        }
    }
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
