/*
 * Pushes a single Unit event into the view model's captureEvents channel.
 */
package com.ixrevan.sns.internal.features.presentation.camera.photo.document

private suspend fun ChannelSendLambda(owner: CameraViewModel) {
    owner.captureEvents.send(Unit)
}
