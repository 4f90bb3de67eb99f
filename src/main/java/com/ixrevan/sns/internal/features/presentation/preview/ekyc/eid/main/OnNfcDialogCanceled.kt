/*
 * Callback that sets the fragment's isNfcDialogCanceled flag and then finishes the fragment with
 * FinishReasons.Cancel, in that order.
 */
package com.ixrevan.sns.internal.features.presentation.preview.ekyc.eid.main

import com.ixrevan.sns.internal.core.common.FinishReasons

internal class OnNfcDialogCanceled constructor(private val receiver: EidMainFragment) : () -> Unit {

    override fun invoke() {
        val fragment = receiver
        fragment.isNfcDialogCanceled = true
        fragment.finish(FinishReasons.Cancel)
    }

}
