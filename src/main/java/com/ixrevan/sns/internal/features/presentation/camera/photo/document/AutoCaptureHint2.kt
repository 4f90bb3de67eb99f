/*
 * Holds an auto-capture hint's text, loading flag and state; with no arguments the text is empty
 * and loading is false.
 */
package com.ixrevan.sns.internal.features.presentation.camera.photo.document

internal data class AutoCaptureHint(
    val hint: String = "",
    val loading: Boolean = false,
    val state: AutoCaptureHintState = AutoCaptureHintState.DEFAULT
)
