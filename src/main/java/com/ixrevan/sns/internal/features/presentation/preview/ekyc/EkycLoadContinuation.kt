/*
 * Holds the resume state for the view model's suspending load call: when resumed, invokeSuspend
 * stores the result, sets the label's sign bit, and calls load again with three null arguments and
 * this object.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.ixrevan.sns.internal.features.presentation.preview.ekyc

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class EkycLoadContinuation(
    val viewModel: EkycViewModel,
    completion: ContinuationImpl
) : ContinuationImpl(completion) {

    var result: Result<Any?> = Result.success(null)
    var label = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // The lower bits of the label stay the same, so 3 becomes Integer.MIN_VALUE + 3.
        this.label = this.label or Integer.MIN_VALUE
        // Re-enters the suspend function with this continuation so it resumes its saved state
        @Suppress("UNCHECKED_CAST")
        val load = viewModel::load as (Any?, Any?, Any?, Continuation<Any?>) -> Any?
        return load(null, null, null, this)
    }
}
