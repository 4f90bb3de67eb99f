package com.ixrevan.sns.internal.core.common

import android.text.Spanned
import androidx.core.text.HtmlCompat

/** The SDK's HTML strings (links, bold, line breaks) as styled text. */
internal fun formatText(text: CharSequence): Spanned =
    HtmlCompat.fromHtml(text.toString().replace("\n", "<br>"), HtmlCompat.FROM_HTML_MODE_COMPACT)

/** Shows [html] (an SDK HTML string) as styled text; null clears the view. */
internal fun android.widget.TextView.setHtml(html: CharSequence?) {
    text = html?.let(::formatText)
}
