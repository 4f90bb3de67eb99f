/*
 * Public enum of the four possible outcomes of a photo check.
 */
package com.ixrevan.sns.internal.features.presentation.camera.photo.document

/**
 * Photo check result
 */
enum class PhotoCheckResult {
    SKIPPED,

    FOCUSING,

    WAITING,

    CAPTURED,
}
