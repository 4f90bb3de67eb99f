/*
 * Returns a state copy with the picture progress hidden and upload cleared.
 */
package com.ixrevan.sns.internal.features.presentation.camera.photo.document

internal val ResetStateLambda: suspend (ViewState) -> ViewState = { state ->
    state.copy(
        showTakePictureProgress = false,
        upload = null
    )
}
