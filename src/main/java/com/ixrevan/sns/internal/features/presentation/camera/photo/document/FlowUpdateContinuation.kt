/*
 * Carries the suspended state of CameraViewModel.refreshState, keeping the state flow it updates
 * together with the resume result and label.
 */
package com.ixrevan.sns.internal.features.presentation.camera.photo.document

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlinx.coroutines.flow.MutableStateFlow

internal class FlowUpdateContinuation(
    private val owner: CameraViewModel,
    completion: Continuation<Any?>?
) : ContinuationImpl(completion) {
    var result: Any? = null

    var label = 0
    var stateFlow: MutableStateFlow<DocumentCaptureViewState>? = null

    override fun invokeSuspend(result: Any?): Any? {
        this.result = result
        // The sign bit marks this object as resuming; refreshState is then called with it alone.
        this.label = this.label or Integer.MIN_VALUE
        return owner.refreshState(this as Continuation<Any?>)
    }
}
