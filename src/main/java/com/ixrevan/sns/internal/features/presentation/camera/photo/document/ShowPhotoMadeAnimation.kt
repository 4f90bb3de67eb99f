/*
 * A view event for the photo-made animation, carrying a finishCallback for whoever handles it.
 */
package com.ixrevan.sns.internal.features.presentation.camera.photo.document

import com.ixrevan.sns.core.presentation.base.ViewEvent

internal data class ShowPhotoMadeAnimation(
    val finishCallback: (() -> Unit)
) : ViewEvent
