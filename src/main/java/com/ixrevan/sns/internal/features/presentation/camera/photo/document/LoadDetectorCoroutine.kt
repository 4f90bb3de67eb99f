/*
 * Suspend block that starts loading the view model's document detector and does not keep the load
 * result.
 */
package com.ixrevan.sns.internal.features.presentation.camera.photo.document

import com.ixrevan.sns.internal.ml.core.load
import kotlinx.coroutines.CoroutineScope

internal class LoadDetectorCoroutine(private val viewModel: CameraViewModel) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.documentDetector.load()
    }
}
