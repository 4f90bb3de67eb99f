package com.ixrevan.sns.internal.features.presentation.common

/**
 * Loading documents consists only of initialising the document view model's photo picker.
 */
suspend fun <V : ImageDocumentsViewModel> V.loadDocuments() {
	documentViewModel.initPhotoPicker()
}
