package com.ixrevan.sns.internal.features.presentation.camera.photo.document

/**
 * loading defaults to true unless a caller passes false explicitly.
 */
internal data class FrameHint(val icon: String, val text: String, val loading: Boolean = true)
