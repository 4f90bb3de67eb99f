/*
 * Carries the document, country key and eKYC source that the fragment puts into the eKYC screen's
 * arguments.
 */
package com.ixrevan.sns.internal.features.presentation.preview.photo.identity

import com.ixrevan.sns.core.presentation.base.ViewEvent
import com.ixrevan.sns.internal.features.data.model.common.Document

internal data class OpenEkycEvent(
    val document: Document,
    val countryKey: String,
    val ekycSourceId: String
) : ViewEvent {
    /**
     * Logs under the OpenEkyc label.
     */
    override fun toString(): String =
        "OpenEkyc(document=$document, countryKey=$countryKey, ekycSourceId=$ekycSourceId)"
}
