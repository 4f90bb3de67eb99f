/*
 * Carries an uploaded document to the fragment, which passes only the document's type on to the
 * host activity.
 */
package com.ixrevan.sns.internal.features.presentation.paymentmethod.upload

import com.ixrevan.sns.core.presentation.base.ViewEvent
import com.ixrevan.sns.internal.features.data.model.common.Document

internal data class DocumentUploadedEvent(
    val document: Document
) : ViewEvent {

    override fun toString(): String = "DocumentUploaded(document=$document)"
}
