/*
 * Immutable view state for the document capture screen, changed through copy. Null fields mean the
 * item is absent, and the screen starts enabled with no upload progress.
 */
package com.ixrevan.sns.internal.features.presentation.camera.photo.document

import com.ixrevan.sns.core.presentation.base.ErrorEvent
import com.ixrevan.sns.core.presentation.base.ViewState

internal data class DocumentCaptureViewState(
    val videoCapture: VideoCapture?,
    val switch: AutoManualSwitch,
    val autoCaptureHint: AutoCaptureHint?,
    val frameHint: FrameHint?,
    val error: ErrorEvent?,
    val enabled: Boolean = true,
    val uploadState: UploadProgress? = null,
) : ViewState
