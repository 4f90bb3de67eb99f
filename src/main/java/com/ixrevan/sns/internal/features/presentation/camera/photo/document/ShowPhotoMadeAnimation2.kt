/*
 * View event whose only payload is a no-argument finishCallback.
 */
package com.ixrevan.sns.internal.features.presentation.camera.photo.document

import com.ixrevan.sns.core.presentation.base.ViewEvent

data class ShowPhotoMadeAnimation(val finishCallback: () -> Unit): ViewEvent
