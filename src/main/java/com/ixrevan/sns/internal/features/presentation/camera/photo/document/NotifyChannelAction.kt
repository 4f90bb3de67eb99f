/*
 * Sends one Unit on the view model's channel; send suspends until the channel can accept it.
 */
package com.ixrevan.sns.internal.features.presentation.camera.photo.document

import kotlinx.coroutines.CoroutineScope

internal class NotifyChannelAction(private val viewModel: CameraViewModel) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.channel.send(Unit)
    }
}
