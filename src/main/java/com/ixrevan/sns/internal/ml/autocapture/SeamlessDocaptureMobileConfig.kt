package com.ixrevan.sns.internal.ml.autocapture

/** The seamless document capture's settings: the quality of its video (DocCaptureUtils maps it to CameraX's). */
class SeamlessDocaptureMobileConfig {
    enum class VideoQuality { UHD, FHD, HD, SD }
}
