/*
 * Pairs an optional video file with a flag for whether it started.
 */
package com.ixrevan.sns.internal.features.presentation.camera.photo.document

import java.io.File

internal data class VideoCapture(
    val file: File?,
    val started: Boolean
)
