package com.ixrevan.sns.internal.core.presentation.camera

import java.io.File

/**
 * Picture was successfully taken
 *
 * @param file picture file
 */
data class PictureTaken(
    val file: File? = null
) : CameraEvent
