/*
 * Passes the bitmap and preview flag to documentDetector.detect and returns its result.
 */
package com.ixrevan.sns.internal.features.presentation.camera.photo.document

import android.graphics.Bitmap

private suspend fun CameraViewModel.detectDocument(bitmap: Bitmap, generatePreview: Boolean) = documentDetector.detect(bitmap, generatePreview)
