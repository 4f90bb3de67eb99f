/*
 * Holds the intro screen texts; bodyMarkdown is the text after the animation placeholder, and
 * actionSkip is null until skipping is allowed.
 */
package com.ixrevan.sns.internal.features.presentation.preview.photo.mrtd

internal data class ReadIntroState(
    val title: CharSequence?,
    val bodyMarkdown: CharSequence?,
    val actionMore: CharSequence?,
    val actionStart: CharSequence?,
    val actionSkip: CharSequence?
) : ReadState() {
    override fun toString(): String = "Intro(title=$title, bodyMarkdown=$bodyMarkdown, actionMore=$actionMore, actionStart=$actionStart, actionSkip=$actionSkip)"
}
