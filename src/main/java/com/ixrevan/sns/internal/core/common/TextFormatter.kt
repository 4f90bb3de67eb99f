package com.ixrevan.sns.internal.core.common

import android.content.Context
import android.text.Html

/** Turns the SDK's strings (simple HTML: links, bold, line breaks) into styled text. */
object TextFormatter {
    @JvmStatic
    fun format(text: CharSequence, context: Context): CharSequence =
        Html.fromHtml(text.toString().replace("\n", "<br>"), Html.FROM_HTML_MODE_COMPACT).trimEnd()
}
