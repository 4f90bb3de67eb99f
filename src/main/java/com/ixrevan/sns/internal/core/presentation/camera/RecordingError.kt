/*
 * A CameraFrameSource case that holds a recording error code and an optional cause.
 */
package com.ixrevan.sns.internal.core.presentation.camera

internal data class RecordingError(val code: Int, val cause: Throwable?): CameraFrameSource() {

    override fun toString(): String = "Error(code=$code, cause=$cause)"
}
