/*
 * Turns a full camera bitmap into a crop rectangle and passes both to the view model. The
 * rectangle is recomputed only in auto mode outside the legacy seamless document mode. Without a
 * context, the bitmap is recycled instead.
 */
package com.ixrevan.sns.internal.features.presentation.camera.photo.document

import android.graphics.Bitmap
import com.ixrevan.sns.internal.core.common.ImageUtils
import com.ixrevan.sns.internal.core.presentation.camera.CameraX

internal val FrameHandleLambda: suspend CameraController.(fullBitmap: Bitmap) -> Unit = { fullBitmap ->
        if (viewModel.uiState.value.switch.auto == true && viewModel.cameraMode() != CameraX.Mode.SEAMLESS_DOC_CAPTURE_LEGACY) {
            previewCropRect?.let { matrix ->
                ImageUtils.updateMatrix(transformMatrix, fullBitmap.width, fullBitmap.height, previewView()?.width ?: 0, previewView()?.height ?: 0)
                // The inverse matrix carries previewCropRect into the bitmap's coordinate space.
                transformMatrix.invert(inverseMatrix)
                frameRect.set(matrix)
                inverseMatrix.mapRect(frameRect)
                // toInt truncates each float edge. When the branch above is skipped, outputRect
                // keeps its previous value.
                outputRect.set(frameRect.left.toInt(), frameRect.top.toInt(), frameRect.right.toInt(), frameRect.bottom.toInt())
            }
        }

        context?.let {
            viewModel.processFrame(it, fullBitmap, outputRect)
        } ?: run {
            fullBitmap.recycle()
        }
}
