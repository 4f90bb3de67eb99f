/*
 * Asks the fragment to open the document selector for a type, optionally with a country to
 * prefill.
 */
package com.ixrevan.sns.internal.features.presentation.preview.photo.identity

import com.ixrevan.sns.core.presentation.base.ViewEvent

internal data class SelectorRequestEvent(
    val documentType: String,
    val prefillCountry: String?
) : ViewEvent {
    override fun toString(): String =
        "SelectorRequest(documentType=$documentType, prefillCountry=$prefillCountry)"
}
