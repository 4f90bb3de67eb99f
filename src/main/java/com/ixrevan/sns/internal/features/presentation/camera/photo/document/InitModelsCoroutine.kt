package com.ixrevan.sns.internal.features.presentation.camera.photo.document

import com.ixrevan.sns.internal.ml.core.load
import com.ixrevan.sns.internal.log.AppLogger
import com.ixrevan.sns.internal.ml.core.ModelReady
import kotlinx.coroutines.CoroutineScope

/**
 * Loads the ML models the view model needs, records which ones are ready, and calls the updater
 * with the same scope only after both flags are set.
 */
internal class InitModelsCoroutine(private val viewModel: CameraViewModel, private val updater: DisposeLambda) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        AppLogger.d("DocCapture", "initModels", null)
        val autoCaptureSupported = viewModel.isAutoCaptureSupported()
        // The bad photos model is loaded when its check is enabled or auto capture may be used
        val badPhotos: Boolean
        if (!viewModel.badPhotosCheckEnabled && !autoCaptureSupported) {
            badPhotos = false
        } else {
            val detector = viewModel.badPhotosDetector
            // A missing detector, or any load result other than ModelReady, counts as not ready.
            badPhotos = detector != null && detector.load() is ModelReady
        }
        viewModel.badPhotosDetectorReady = badPhotos
        // Auto capture also needs the document detector, which is only loaded after the bad photos model
        val autoCapture = if (autoCaptureSupported && badPhotos) {
            viewModel.documentDetector.load() is ModelReady
        } else {
            false
        }
        viewModel.autoCaptureReady = autoCaptureSupported && autoCapture
        AppLogger.d("DocCapture", "initModels: badPhotos=$badPhotos, autoCapture=$autoCapture", null)
        // Runs only after both ready flags are written, so the updater sees final values.
        updater.invoke()
    }
}
