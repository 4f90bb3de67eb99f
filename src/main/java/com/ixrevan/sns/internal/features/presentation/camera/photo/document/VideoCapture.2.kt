package com.ixrevan.sns.internal.features.presentation.camera.photo.document

import java.io.File

/**
 * The two fields are independent; file may be null whatever started is.
 */
internal data class VideoCapture(
    val file: File?,
    val started: Boolean
)
