package com.ixrevan.sns.internal.core.common

import android.content.Context
import android.text.SpannableString
import android.text.util.Linkify
import android.widget.TextView
import java.util.regex.Pattern

object CommonPatterns {
    /** A markup tag such as `<p>` or `<a href="...">`: the text is HTML. */
    @JvmField
    val HTML_PATTERN: Pattern = Pattern.compile("<[a-zA-Z/!][^>]*>")
}

/** The text with its web addresses and e-mail addresses made links. */
fun CharSequence.formatted(@Suppress("UNUSED_PARAMETER") context: Context): CharSequence =
    SpannableString(this).also { Linkify.addLinks(it, Linkify.WEB_URLS or Linkify.EMAIL_ADDRESSES) }

/** Makes the text's links clickable; a tap hands the link to [onLink]. */
fun TextView.bindViews(onLink: (String) -> Unit) = ViewBinder.bindLinks(this, onLink)
