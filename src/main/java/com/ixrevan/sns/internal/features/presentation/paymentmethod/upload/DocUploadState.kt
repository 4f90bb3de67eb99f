/*
 * A success state that carries the screen texts, the file chooser state and the button state that
 * the upload fragment draws.
 */
package com.ixrevan.sns.internal.features.presentation.paymentmethod.upload

internal data class DocUploadState(
    val title: String,
    val subtitle: String,
    val body: CharSequence?,
    val disclaimer: CharSequence?,
    val fileChooser: FileChooserState,
    val primaryButton: ButtonState
) : UploadViewState() {

    /**
     * The label printed is "DocUpload", not the class name.
     */
    override fun toString(): String {
        return "DocUpload(title=$title, subtitle=$subtitle, body=$body, disclaimer=$disclaimer, " +
            "fileChooser=$fileChooser, primaryButton=$primaryButton)"
    }
}
