package com.ixrevan.sns.internal.features.presentation.preview.photo.mrtd

/**
 * Equality still compares the title, and equal titles give equal hashes.
 */
internal data class MrtdCompleteState(
    val title: CharSequence?
) : MrtdLayoutState() {

    // The subtitle is always null but still takes part in the hash and the text form
    override fun hashCode(): Int = (title?.hashCode() ?: 0) * 31

    override fun toString(): String = "Complete(title=$title, subtitle=null)"
}
