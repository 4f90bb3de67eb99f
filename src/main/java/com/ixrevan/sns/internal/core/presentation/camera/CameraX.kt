package com.ixrevan.sns.internal.core.presentation.camera

import android.content.Context
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import com.ixrevan.sns.internal.log.AppLogger
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

/**
 * The back camera (or [selector]'s) through CameraX: its preview in [views] and its frames as [events]
 * ([FrameCaptured], whose image the collector closes; [CameraError] when the camera can't start).
 */
internal class CameraX(
    private val context: Context,
    val views: Views,
    private val selector: CameraSelector = CameraSelector.DEFAULT_BACK_CAMERA,
) {

    /** How a capture screen uses the camera. */
    enum class Mode { PHOTO, SEAMLESS_DOC_CAPTURE, SEAMLESS_DOC_CAPTURE_LEGACY }

    class Views(val previewView: PreviewView?)

    private val frames = MutableSharedFlow<CameraEvent>(extraBufferCapacity = 1, onBufferOverflow = BufferOverflow.SUSPEND)
    val events: SharedFlow<CameraEvent> get() = frames

    private var provider: ProcessCameraProvider? = null

    /** Binds the preview and the frame analysis to [owner]'s lifecycle. */
    fun start(owner: LifecycleOwner) {
        val future = runCatching { ProcessCameraProvider.getInstance(context) }
            .getOrElse { return fail(it) }
        future.addListener({
            runCatching {
                val provider = future.get().also { provider = it }
                val preview = Preview.Builder().build().also { it.surfaceProvider = views.previewView?.surfaceProvider }
                val analysis = ImageAnalysis.Builder()
                    .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
                    .build()
                provider.unbindAll()
                val camera = provider.bindToLifecycle(owner, selector, preview, analysis)
                analysis.setAnalyzer(ContextCompat.getMainExecutor(context)) { image ->
                    val state = camera.cameraInfo.exposureState
                    val step = state.exposureCompensationStep.toFloat()
                    val exposure = Exposure(state.exposureCompensationIndex * step, state.exposureCompensationRange.lower * step, state.exposureCompensationRange.upper * step)
                    if (frames.subscriptionCount.value == 0 || !frames.tryEmit(FrameCaptured(image, exposure))) image.close()
                }
            }.onFailure(::fail)
        }, ContextCompat.getMainExecutor(context))
    }

    private fun fail(cause: Throwable) {
        AppLogger.e("DocCapture", "The camera can't start", cause)
        frames.tryEmit(CameraError(cause as? Exception ?: Exception(cause)))
    }

    fun stop() {
        provider?.unbindAll()
    }
}
