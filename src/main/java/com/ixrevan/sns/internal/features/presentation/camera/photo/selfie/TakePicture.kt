package com.ixrevan.sns.internal.features.presentation.camera.photo.selfie

/**
 * Capture event for the view; the click handler fires it with the default "manual_" prefix.
 */
internal data class TakePicture(val filePrefix: String = "manual_")  : CaptureEvent()
