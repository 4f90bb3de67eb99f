/*
 * Holds the label strings that bindItem shows on file slots. Any of them may be null and is passed
 * to the view unchanged.
 */
package com.ixrevan.sns.internal.features.presentation.utils

internal data class Texts(
    val addFileLabel: CharSequence?,
    val addOptionalFileLabel: CharSequence?,
    val documentLabel: CharSequence?,
    val optionalDocumentLabel: CharSequence?,
    val uploading: CharSequence?,
    val processing: CharSequence?,
    val optionalSuffix: CharSequence?,
)
