/*
 * Holds the chooser texts, the accepted formats and two slots; file1 must not be null when drawn.
 */
package com.ixrevan.sns.internal.features.presentation.paymentmethod.upload

internal data class FileChooserState(
    val texts: FileBinderTexts,
    val fileFormats: CharSequence?,
    val file1: FileState?,
    val file2: FileState?
)
