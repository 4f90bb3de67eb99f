/*
 * Carries the suspended state of CameraViewModel.updateState: the state flow being changed, the
 * pending view state, the hint text and hint, and a dismiss callback, alongside the resume result
 * and label.
 */
package com.ixrevan.sns.internal.features.presentation.camera.photo.document

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlinx.coroutines.flow.MutableStateFlow

internal class FlowCollectContinuation(
    private val owner: CameraViewModel,
    completion: Continuation<Any?>?
) : ContinuationImpl(completion) {
    var result: Any? = null
    var label = 0
    var stateFlow: MutableStateFlow<DocumentCaptureViewState>? = null
    var pendingResult: DocumentCaptureViewState? = null
    var text: String? = null
    var hintState: AutoCaptureHint? = null
    var onDismiss: (() -> Unit)? = null

    override fun invokeSuspend(result: Any?): Any? {
        this.result = result
        // The sign bit flags a resumption before updateState is re-entered with this object.
        this.label = this.label or Integer.MIN_VALUE
        return owner.updateState(null, this as Continuation<Any?>)
    }
}
