package com.ixrevan.sns.internal.core.common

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
