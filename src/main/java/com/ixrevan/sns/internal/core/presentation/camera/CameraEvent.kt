package com.ixrevan.sns.internal.core.presentation.camera

/** What the camera reports: a frame, a picture, a recording started or finalized, an error. */
sealed interface CameraEvent

/** A preview frame, with the exposure it was taken at. */
interface CameraFrameEvent : CameraEvent {
    val exposure: Exposure
}

/** The status a recording ended with ([RecordingError] for a failed one). */
abstract class CameraFrameSource
