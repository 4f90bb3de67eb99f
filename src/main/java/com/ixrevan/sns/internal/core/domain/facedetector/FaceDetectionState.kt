package com.ixrevan.sns.internal.core.domain.facedetector

import com.ixrevan.sns.internal.ml.core.DetectorModel

/**
 * The model that detection runs on; null when it is off or failed to load.
 */
internal class FaceDetectionState(@Volatile var detector: DetectorModel?)
