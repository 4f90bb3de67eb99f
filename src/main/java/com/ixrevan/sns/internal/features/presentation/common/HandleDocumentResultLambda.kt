package com.ixrevan.sns.internal.features.presentation.common

import com.ixrevan.sns.internal.features.data.model.common.CapturedFile
import com.ixrevan.sns.internal.features.data.model.common.DocumentMetadata

/**
 * Forwards a picker result to the document view model: the composite result is used when present,
 * otherwise the single result, which may be null.
 */
suspend fun <V : ImageDocumentsViewModel> V.handleDocumentResult(compositeResult: DocumentMetadata?, documentResult: CapturedFile?) {
	if (compositeResult != null) {
		documentViewModel.onPickerResults(compositeResult)
	} else {
		documentViewModel.onPickerResult(documentResult)
	}
}
