/*
 * View event carrying the uploaded document. BasePreviewFragment handles it, and its string form
 * names it DocumentUploaded.
 */
package com.ixrevan.sns.internal.features.presentation.preview

import com.ixrevan.sns.core.presentation.base.ViewEvent
import com.ixrevan.sns.internal.features.data.model.common.Document

internal data class DocumentUploadedEvent(val document: Document) : ViewEvent {
    override fun toString(): String = "DocumentUploaded(document=$document)"
}
