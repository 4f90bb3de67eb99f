package com.ixrevan.sns.internal.features.data.model.prooface

import kotlinx.serialization.Serializable

/**
 * What is sent with each frame's image: the device and camera, the face's track size, the image's
 * size, its name, the calibration (first frame only) and the sender's statistics.
 */
@Serializable
data class FramePayload(
    val userAgent: String,
    val inputCameraName: String,
    val deviceId: String,
    val width: Int,
    val height: Int,
    val cameraFacing: String,
    val time: String,
    val imageWidth: Int,
    val imageHeight: Int,
    val metadata: FrameMetadata,
    val calibration: FrameInfo?,
    val stats: FrameStats,
)

@Serializable
data class FrameMetadata(val imageName: String)

/** Frames built so far by the sender and the ms since its first one. */
@Serializable
data class FrameStats(val frameCount: Int, val elapsedMs: Long)
