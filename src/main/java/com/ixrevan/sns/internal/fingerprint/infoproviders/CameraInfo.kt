package com.ixrevan.sns.internal.fingerprint.infoproviders

/**
 * Represents camera information including its name, type, and orientation.
 */
internal data class CameraInfo(val cameraName: String, val cameraType: String, val cameraOrientation: String)
