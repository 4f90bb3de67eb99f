package com.ixrevan.sns.internal.core.presentation.camera

/**
 * Camera error
 *
 * @param exception exception details
 */
internal data class CameraError(
    val exception: Exception
) : CameraEvent {

    /**
     * Prints as "Error(...)" instead of the data class name CameraError.
     */
    override fun toString(): String = "Error(exception=$exception)"
}
