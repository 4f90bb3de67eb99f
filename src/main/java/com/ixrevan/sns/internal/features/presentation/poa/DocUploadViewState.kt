/*
 * Everything the document-upload screen renders in one state: the two file slots, the primary and
 * examples button titles with their enabled flags, the examples block, and the labels and status
 * texts. ViewStateFlowBuilder builds a new instance for each combined emission.
 */
package com.ixrevan.sns.internal.features.presentation.poa

/**
 * A null file2 means the second, optional slot is not shown at all.
 */
internal data class DocUploadViewState(
    val title: CharSequence?,
    val subtitle: CharSequence?,
    val file1: FileState,
    val file2: FileState?,
    val primaryButtonTitle: CharSequence?,
    val primaryButtonEnabled: Boolean,
    val examplesButtonTitle: CharSequence?,
    val examplesButtonEnabled: Boolean,
    val exampleButtonAction: ShowMoreExamplesIntent,
    val exampleTitle: CharSequence?,
    val exampleText: List<CharSequence>?,
    val documentLabel: CharSequence?,
    val optionalDocumentLabel: CharSequence?,
    val addFile: CharSequence?,
    val optionalAddFile: CharSequence?,
    val optionalSuffix: CharSequence?,
    val fileFormats: CharSequence?,
    val uploading: CharSequence?,
    val processing: CharSequence?,
) : ViewState()
