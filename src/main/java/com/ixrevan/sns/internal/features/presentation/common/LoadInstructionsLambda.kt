package com.ixrevan.sns.internal.features.presentation.common

/**
 * Does the same as loadDocuments: it only initialises the document view model's photo picker.
 */
suspend fun <V : ImageDocumentsViewModel> V.loadInstructions() {
	documentViewModel.initPhotoPicker()
}
