/*
 * Passes one bitmap frame to the view model for the document capture fragment. When the current
 * step asks to crop to the preview and the camera is not in the legacy seamless mode, the preview
 * view's bounds are mapped into bitmap coordinates and stored in the fragment's shared cropRect.
 * Otherwise the previous cropRect is passed on unchanged.
 */
package com.ixrevan.sns.internal.features.presentation.camera.photo.document

import android.graphics.Bitmap
import android.graphics.RectF
import android.view.View
import com.ixrevan.sns.internal.core.common.setToScale
import com.ixrevan.sns.internal.core.presentation.camera.CameraX

internal class BitmapFrameLambda(
    private val owner: DocumentCaptureFragment,
    private val bitmap: Bitmap,
) {

    suspend operator fun invoke() {
        val needCrop = owner.viewModel.captureStep.value.cropToPreview == true && owner.viewModel.cameraMode() != CameraX.Mode.SEAMLESS_DOC_CAPTURE_LEGACY

        val previewView: View? = owner.camera.views.previewView

        val previewRect = if (previewView != null) {
            RectF(0f, 0f, previewView.width.toFloat(), previewView.height.toFloat())
        } else {
            RectF()
        }

        // With no preview view the rect stays zero-sized and isEmpty is true, so no crop is
        // computed.
        if (needCrop && !previewRect.isEmpty) {
            owner.previewMatrix.setToScale(
                bitmap.width,
                bitmap.height,
                previewRect.width().toInt(),
                previewRect.height().toInt(),
            )
            // previewMatrix is set from the bitmap and preview sizes. Mapping the preview bounds
            // through its inverse gives those bounds in bitmap pixels.
            owner.previewMatrix.invert(owner.inverseMatrix)
            owner.mappedRect.set(previewRect)
            owner.inverseMatrix.mapRect(owner.mappedRect)

            with(owner.mappedRect) { owner.cropRect.set(left.toInt(), top.toInt(), right.toInt(), bottom.toInt()) }
        }

        // Without a context the frame cannot be handled, so it counts as released
        val result = owner.context?.let {
            owner.viewModel.processFrame(it, bitmap, owner.cropRect)
        } ?: FrameHandleResult.RELEASED

        // Any other result leaves the bitmap with processFrame, so it is only recycled here when
        // released.
        if (result == FrameHandleResult.RELEASED) {
            bitmap.recycle()
        }
    }
}
