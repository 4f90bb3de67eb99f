package com.ixrevan.sns.internal.core.common

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import com.ixrevan.sns.R

import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.view.MotionEvent
import android.widget.TextView

object ViewBinder {

    /**
     * Makes the text's links clickable; a tap on one hands its URL to [onLink] (with no handler,
     * links open as usual).
     */
    @JvmStatic
    fun bindLinks(view: TextView, onLink: ((String) -> Unit)?) {
        view.movementMethod = if (onLink == null) LinkMovementMethod.getInstance() else LinkHandler(onLink)
    }

    /**
     * A field's label, with a red "*" after it when the field is required.
     */
    @JvmStatic
    fun prepare(label: CharSequence, context: Context, isRequired: Boolean): CharSequence {
        if (!isRequired) return label
        return SpannableStringBuilder(label).append(" *").apply {
            setSpan(ForegroundColorSpan(context.getColor(R.color.sns_contentCritical)), length - 1, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }

    private class LinkHandler(private val onLink: (String) -> Unit) : LinkMovementMethod() {
        override fun onTouchEvent(widget: TextView, buffer: Spannable, event: MotionEvent): Boolean {
            if (event.action != MotionEvent.ACTION_UP) return super.onTouchEvent(widget, buffer, event)
            val layout = widget.layout ?: return false
            val x = event.x.toInt() - widget.totalPaddingLeft + widget.scrollX
            val y = event.y.toInt() - widget.totalPaddingTop + widget.scrollY
            val offset = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x.toFloat())
            val span = buffer.getSpans(offset, offset, URLSpan::class.java).firstOrNull()
                ?: return super.onTouchEvent(widget, buffer, event)
            onLink(span.url)
            return true
        }
    }
}
