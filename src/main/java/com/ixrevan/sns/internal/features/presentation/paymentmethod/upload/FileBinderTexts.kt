/*
 * Holds the labels for the file item slots; each may be null, and the fragment copies them into
 * Texts under different names.
 */
package com.ixrevan.sns.internal.features.presentation.paymentmethod.upload

internal data class FileBinderTexts(
    val addFileLabel: CharSequence?,
    val optionalAddFileLabel: CharSequence?,
    val documentLabel: CharSequence?,
    val optionalDocumentLabel: CharSequence?,
    val uploadingLabel: CharSequence?,
    val processingLabel: CharSequence?,
    val optionalSuffix: CharSequence?
)
