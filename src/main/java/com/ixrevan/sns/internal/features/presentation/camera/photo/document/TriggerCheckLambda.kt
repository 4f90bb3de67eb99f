/*
 * Suspending helper that only forwards to the view model's triggerCheck.
 */
package com.ixrevan.sns.internal.features.presentation.camera.photo.document

private suspend fun TriggerCheckLambda(owner: CameraViewModel) {
    owner.triggerCheck()
}
