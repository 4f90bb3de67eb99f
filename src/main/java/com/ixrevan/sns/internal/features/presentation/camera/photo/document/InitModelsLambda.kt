/*
 * Loads the models, then sets badPhotosDetected when models are ready or were just loaded and the
 * detector returns an AutoCaptureOutput. A null detector makes it false. autoCaptureEnabled also
 * needs a successful load and autoCaptureDetector returning an AutoCaptureOutput. javaStopCapture
 * always runs last.
 */
package com.ixrevan.sns.internal.features.presentation.camera.photo.document

import com.ixrevan.sns.internal.log.AppLogger
import com.ixrevan.sns.internal.ml.core.AutoCaptureOutput

internal val InitModelsLambda: suspend CameraViewModel.(javaStopCapture: suspend () -> Unit) -> Unit = { javaStopCapture ->
            AppLogger.d("DocCapture", "initModels", null)
            val isModelsLoaded = loadModels()
            badPhotosDetected = (modelsReady || isModelsLoaded) && (detector?.detect() is AutoCaptureOutput)
            autoCaptureEnabled = isModelsLoaded && badPhotosDetected && (autoCaptureDetector.detect() is AutoCaptureOutput)
            AppLogger.d("DocCapture", "initModels: badPhotos=$badPhotosDetected, autoCapture=$autoCaptureEnabled", null)
            javaStopCapture()
        }
