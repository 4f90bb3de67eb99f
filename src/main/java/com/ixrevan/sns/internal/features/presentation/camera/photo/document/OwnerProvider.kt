/*
 * Returns the wrapped camera controller, typed as Any, on every call.
 */
package com.ixrevan.sns.internal.features.presentation.camera.photo.document

internal class OwnerProvider(
    val owner: CameraController
) : Function0<Any> {
    override fun invoke(): Any {
        return owner
    }
}
