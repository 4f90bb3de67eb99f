package com.ixrevan.sns.internal.features.presentation.camera.photo.document

import kotlinx.parcelize.Parcelize

@Parcelize
internal data class VideoRecordingInterrupted(val message: String): CaptureError()
