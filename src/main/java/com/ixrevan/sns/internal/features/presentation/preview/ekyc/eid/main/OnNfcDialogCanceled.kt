package com.ixrevan.sns.internal.features.presentation.preview.ekyc.eid.main

import kotlin.jvm.internal.FunctionReferenceImpl

internal class OnNfcDialogCanceled constructor(receiver: EidMainFragment) :
    FunctionReferenceImpl(0, receiver, EidMainFragment::class.java, "onNfcDialogCanceled", "onNfcDialogCanceled()V", 0),
    () -> Unit {

    /**
     * The flag is set before finish(), so it is already true while the fragment finishes.
     */
    override fun invoke() {
        val fragment = boundReceiver as EidMainFragment
        fragment.isNfcDialogCanceled = true
        fragment.finish()
    }

}
