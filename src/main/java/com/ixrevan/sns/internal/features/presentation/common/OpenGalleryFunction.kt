package com.ixrevan.sns.internal.features.presentation.common

/** Bound reference to the fragment's openGallery: the source menu's gallery entry. */
internal class OpenGalleryFunction(private val receiver: BasePhotoDocumentFragment<*, *, *>) : () -> Unit {

    override fun invoke() {
        val fragment = receiver
        // Nothing happens when galleryPicker is null. The launch argument is the current time in
        // milliseconds as a string.
        val picker = fragment.galleryPicker
        if (picker != null && !picker.launch(System.currentTimeMillis().toString())) {
            // Only the view model is touched when the picker could not be launched.
            fragment.viewModel
        }
    }
}
