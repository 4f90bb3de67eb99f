/*
 * Runs the view model's document detector on a bitmap, with false as the second argument.
 */
package com.ixrevan.sns.internal.features.presentation.camera.photo.document

import android.graphics.Bitmap

private suspend fun DetectBitmapLambda(owner: CameraViewModel, bitmap: Bitmap) = owner.documentDetector.detect(bitmap, false)
