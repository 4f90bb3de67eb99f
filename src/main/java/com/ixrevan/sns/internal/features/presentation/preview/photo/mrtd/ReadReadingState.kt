/*
 * Holds the reading-screen texts plus progress; from progress 60 onward, the mapping supplies the
 * ending texts instead.
 */
package com.ixrevan.sns.internal.features.presentation.preview.photo.mrtd

internal data class ReadReadingState(
    val title: CharSequence?,
    val subtitle: CharSequence?,
    val actionCancel: CharSequence?,
    val progress: Int
) : ReadState() {
    override fun toString(): String = "Reading(title=$title, subtitle=$subtitle, actionCancel=$actionCancel, progress=$progress)"
}
