package com.ixrevan.sns.internal.features.presentation.common

/** Bound reference to the fragment's openCamera: the source menu's camera entry. */
internal class OpenCameraFunction(private val receiver: BasePhotoDocumentFragment<*, *, *>) : () -> Unit {

    /**
     * Sends OpenCameraIntent to the receiver's view model; arity 0 matches the no-argument
     * openCamera().
     */
    override fun invoke() {
        val fragment = receiver
        fragment.viewModel.intent(OpenCameraIntent)
    }
}
