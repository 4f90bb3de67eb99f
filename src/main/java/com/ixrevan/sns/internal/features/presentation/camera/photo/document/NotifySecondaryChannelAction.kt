/*
 * Sends one Unit on the view model's secondaryChannel; unlike trySend, send suspends until the
 * channel accepts it.
 */
package com.ixrevan.sns.internal.features.presentation.camera.photo.document

import kotlinx.coroutines.CoroutineScope

internal class NotifySecondaryChannelAction(private val viewModel: CameraViewModel) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.secondaryChannel.send(Unit)
    }
}
