/*
 * A suspending block, run in a coroutine scope, that only waits on the view model's awaitInit
 * before it returns.
 */
package com.ixrevan.sns.internal.features.presentation.camera.photo.document

import kotlinx.coroutines.CoroutineScope

internal class AwaitInitAction(private val viewModel: CameraViewModel) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.awaitInit()
    }
}
