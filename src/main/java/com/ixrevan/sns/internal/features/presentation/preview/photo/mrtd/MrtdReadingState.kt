/*
 * A layout state with a nullable title, subtitle and cancel label plus an integer progress,
 * printed by toString under a Reading prefix.
 */
package com.ixrevan.sns.internal.features.presentation.preview.photo.mrtd

internal data class MrtdReadingState(
    val title: CharSequence?,
    val subtitle: CharSequence?,
    val actionCancel: CharSequence?,
    val progress: Int,
) : MrtdLayoutState() {

    override fun toString(): String =
        "Reading(title=$title, subtitle=$subtitle, actionCancel=$actionCancel, progress=$progress)"
}
