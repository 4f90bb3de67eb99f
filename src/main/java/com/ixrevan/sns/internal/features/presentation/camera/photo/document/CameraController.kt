package com.ixrevan.sns.internal.features.presentation.camera.photo.document

import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.RectF
import android.view.View
import androidx.camera.view.PreviewView
import com.ixrevan.sns.internal.core.presentation.camera.CameraFrameEvent
import com.ixrevan.sns.internal.core.presentation.camera.FrameCaptured
import com.ixrevan.sns.internal.core.presentation.camera.BitmapFrameCaptured

/**
 * The legacy document capture screen (flag newDocumentCapture off): the same capture, with the
 * frames handled by [FrameProcessingLambda] and [FrameHandleLambda], cropped to [previewCropRect] (the
 * frame on screen, in preview coordinates) when auto capture is on.
 */
internal class CameraController : DocumentCaptureFragment() {

    val analyticsParams: LinkedHashMap<String, Any?> get() = linkedMapOf("idDocSetType" to idDocSetType)

    var frameInProgress = false
    var previewCropRect: RectF? = null
    val transformMatrix = Matrix()
    val frameRect = RectF()
    val outputRect = Rect()
    val frameHandleView: View? get() = null
    val progressView: View? get() = getViewBinding()?.snsProgress

    fun previewView(): PreviewView? = camera.views.previewView

    override suspend fun onFrame(event: CameraFrameEvent) {
        when (event) {
            is FrameCaptured -> event.image.use { FrameProcessingLambda(this, it, event.exposure) }
            is BitmapFrameCaptured -> processFrame(event.bitmap)
        }
    }

    suspend fun processFrame(bitmap: Bitmap) = FrameHandleLambda(this, bitmap)

    suspend fun handleState(state: DocumentCaptureViewState) = handleSuccessState(state, null)

    companion object {
        fun formatElapsed(ms: Long): String = "$ms ms"
    }
}
