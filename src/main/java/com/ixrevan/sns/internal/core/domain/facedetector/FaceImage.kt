package com.ixrevan.sns.internal.core.domain.facedetector

/**
 * A frame encoded as JPEG.
 */
internal class FaceImage(val bytes: ByteArray)
