package com.ixrevan.sns.internal.features.presentation.prooface.session

import android.graphics.Bitmap

/**
 * What a session phase shows.
 */
internal interface SessionState {
    /** The face while images are gathered: none yet, several, off centre, detected. */
    data object InProgressDefault : SessionState
    data object MultipleFaces : SessionState
    data object FaceNotCentered : SessionState
    data object FaceDetected : SessionState
}

/** The face status of [InProgress]. */
internal typealias SessionStatus = SessionState

/** The last frame of the gathering, and whether the server has completed the session. */
internal data class BitmapResultState(val bitmap: Bitmap?, val isCompleted: Boolean) : SessionState

/** The calibration's states: idle, or the exposure it asks the camera for. */
internal sealed interface LivenessSessionState : SessionState
internal data object CalibrationIdle : LivenessSessionState
internal data class CalibrationExposure(val exposure: Float) : LivenessSessionState

/** What offering a detected face to the sender gave. */
internal sealed interface SendSegmentResult
internal data class SegmentProgress(val progress: Float) : SendSegmentResult
internal data object SegmentLimitReached : SendSegmentResult
internal data object SegmentThrottled : SendSegmentResult

/** How a session ended. */
internal sealed interface SessionResult
internal interface SessionFailure : SessionResult
internal data object InProgressIdle : SessionResult

/** The camera preview did not start in time. */
internal class CameraInitException(cause: Throwable) : Exception(cause)
