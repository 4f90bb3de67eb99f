/*
 * Holds the title, subtitle and cancel text shown while the reader waits for a document.
 */
package com.ixrevan.sns.internal.features.presentation.preview.photo.mrtd

internal data class ReadListeningState(
    val title: CharSequence?,
    val subtitle: CharSequence?,
    val actionCancel: CharSequence?,
) : ReadState() {
    override fun toString(): String = "Listening(title=$title, subtitle=$subtitle, actionCancel=$actionCancel)"
}
