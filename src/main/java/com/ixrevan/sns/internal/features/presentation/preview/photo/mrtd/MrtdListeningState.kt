/*
 * A layout state with a nullable title, subtitle and cancel label, printed by toString under a
 * Listening prefix.
 */
package com.ixrevan.sns.internal.features.presentation.preview.photo.mrtd

internal data class MrtdListeningState(
    val title: CharSequence?,
    val subtitle: CharSequence?,
    val actionCancel: CharSequence?,
) : MrtdLayoutState() {

    override fun toString(): String =
        "Listening(title=$title, subtitle=$subtitle, actionCancel=$actionCancel)"
}
