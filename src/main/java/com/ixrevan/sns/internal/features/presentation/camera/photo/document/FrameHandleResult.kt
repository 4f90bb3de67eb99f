/*
 * Two possible outcomes of handling a camera frame: released or taken.
 */
package com.ixrevan.sns.internal.features.presentation.camera.photo.document

/**
 * Frame handle result
 */
internal enum class FrameHandleResult {
    RELEASED,

    TAKEN,
}
