/*
 * Read state for a finished read, holding only a title; subtitle is always null, yet hashing and
 * printing include it.
 */
package com.ixrevan.sns.internal.features.presentation.preview.photo.mrtd

internal data class CompleteState(
    val title: CharSequence?
) : ReadState() {
    val subtitle: CharSequence? = null

    override fun hashCode(): Int = (title?.hashCode() ?: 0) * 31 + (subtitle?.hashCode() ?: 0)

    override fun toString(): String = "Complete(title=$title, subtitle=$subtitle)"
}
