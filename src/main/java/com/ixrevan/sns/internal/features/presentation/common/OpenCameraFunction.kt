package com.ixrevan.sns.internal.features.presentation.common

import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.FunctionReferenceImpl

/** Bound reference to [BasePhotoDocumentFragment.openCamera]. */
internal class OpenCameraFunction(receiver: BasePhotoDocumentFragment) :
    FunctionReferenceImpl(0, receiver, BasePhotoDocumentFragment::class.java, "openCamera", "openCamera()V", 0),
    Function0<Unit> {

    /**
     * Sends OpenCameraIntent to the receiver's view model; arity 0 matches the no-argument
     * openCamera().
     */
    override fun invoke() {
        val fragment = receiver as BasePhotoDocumentFragment
        fragment.viewModel.intent(OpenCameraIntent)
    }
}
