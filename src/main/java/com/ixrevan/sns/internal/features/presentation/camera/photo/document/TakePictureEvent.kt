/*
 * Capture event requesting a picture, with a file prefix defaulting to manual_.
 */
package com.ixrevan.sns.internal.features.presentation.camera.photo.document

internal data class TakePictureEvent(val filePrefix: String = "manual_") : CaptureEvent() {
    override fun toString(): String {
        return "TakePicture(filePrefix=$filePrefix)"
    }
}
