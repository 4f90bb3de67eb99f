package com.ixrevan.sns.internal.features.presentation.camera.photo.document

/**
 * Photo quality result
 */
internal data class PhotoQualityResult(
    val checkScore: Float?,
    val isAutocaptured: Boolean,
    val lowThreshold: Float,
    val highThreshold: Float,
)
