/*
 * Holds the nullable texts of the intro layout state: a title, a markdown body and labels for the
 * more, start and skip actions, printed by toString under an Intro prefix.
 */
package com.ixrevan.sns.internal.features.presentation.preview.photo.mrtd

internal data class MrtdIntroState(
    val title: CharSequence?,
    val bodyMarkdown: CharSequence?,
    val actionMore: CharSequence?,
    val actionStart: CharSequence?,
    val actionSkip: CharSequence?
) : MrtdLayoutState() {

    override fun toString(): String =
        "Intro(title=$title, bodyMarkdown=$bodyMarkdown, actionMore=$actionMore, actionStart=$actionStart, actionSkip=$actionSkip)"
}
