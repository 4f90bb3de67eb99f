/*
 * Carries a file picked from the gallery as a selfie capture intent.
 */
package com.ixrevan.sns.internal.features.presentation.camera.photo.selfie

import com.ixrevan.sns.internal.features.data.model.common.CapturedFile

internal data class GalleryResult(val result: CapturedFile) : CaptureIntent()
