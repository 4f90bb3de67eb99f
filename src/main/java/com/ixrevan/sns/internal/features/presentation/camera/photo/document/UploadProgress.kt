/*
 * Pairs an upload status text with an integer progress value.
 */
package com.ixrevan.sns.internal.features.presentation.camera.photo.document

data class UploadProgress(
        val text: CharSequence,
        val progress: Int,
)
