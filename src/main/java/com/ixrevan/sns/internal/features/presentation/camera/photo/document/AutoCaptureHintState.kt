package com.ixrevan.sns.internal.features.presentation.camera.photo.document

/**
 * The possible states of the hint
 */
internal enum class AutoCaptureHintState {
    /**
     * Reordering entries changes their ordinal values and default sort order.
     */
    DEFAULT,
    INVALID,
    INTERMEDIATE,
    OK,
}
