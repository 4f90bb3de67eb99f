package com.ixrevan.sns.internal.features.presentation.videoident.twilio

import com.ixrevan.sns.internal.features.presentation.videoident.VideoIdentLogger
import com.twilio.video.CameraCapturer

/** The camera facings that the video-ident capturer picks between. */
object CameraCapturerCompat {
    enum class Source { FRONT_CAMERA, BACK_CAMERA }
}

/** Logs what the Camera1 capturer reports. */
internal class CameraEventsListener : CameraCapturer.Listener {
    override fun onFirstFrameAvailable() = VideoIdentLogger.log("Camera1: first frame available")

    override fun onCameraSwitched(newCameraId: String) = VideoIdentLogger.log("Camera1: switched to $newCameraId")

    override fun onError(errorCode: Int) = VideoIdentLogger.log("Camera1: error $errorCode")
}
