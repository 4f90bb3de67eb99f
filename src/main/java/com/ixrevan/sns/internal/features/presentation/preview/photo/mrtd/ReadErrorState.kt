/*
 * Holds the texts and optional fallback document for the read error screen; a null action means
 * its condition was not met.
 */
package com.ixrevan.sns.internal.features.presentation.preview.photo.mrtd

import com.ixrevan.sns.internal.features.data.model.common.DocConfig

internal data class ReadErrorState(
    val title: CharSequence?,
    val subtitle: CharSequence? = null,
    val actionRetry: CharSequence?,
    val actionSkip: CharSequence?,
    val fallbackDocument: DocConfig?,
) : ReadState() {
    override fun toString(): String = "Error(title=$title, subtitle=$subtitle, actionRetry=$actionRetry, actionSkip=$actionSkip, fallbackDocument=$fallbackDocument)"
}
