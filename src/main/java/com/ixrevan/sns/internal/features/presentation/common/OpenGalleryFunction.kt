package com.ixrevan.sns.internal.features.presentation.common

import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.FunctionReferenceImpl

/** Bound reference to [BasePhotoDocumentFragment.openGallery]. */
internal class OpenGalleryFunction(receiver: BasePhotoDocumentFragment) :
    FunctionReferenceImpl(0, receiver, BasePhotoDocumentFragment::class.java, "openGallery", "openGallery()V", 0),
    Function0<Unit> {

    override fun invoke() {
        val fragment = receiver as BasePhotoDocumentFragment
        // Nothing happens when galleryPicker is null. The launch argument is the current time in
        // milliseconds as a string.
        val picker = fragment.galleryPicker
        if (picker != null && !picker.launch(System.currentTimeMillis().toString())) {
            // Only the view model is touched when the picker could not be launched.
            fragment.viewModel
        }
    }
}
