/*
 * Holds the resume state for the view model's suspending applyResult call: when resumed,
 * invokeSuspend saves the incoming result, marks the label, and calls applyResult again with null
 * arguments and this object. The file-level suppression lets the class extend the standard
 * library's internal ContinuationImpl.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.ixrevan.sns.internal.features.presentation.preview.applicantdata

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class ApplicantDataContinuation(
    val viewModel: ApplicantDataViewModel,
    completion: ContinuationImpl
) : ContinuationImpl(completion) {

    var items: ArrayList<*>? = null
    var result: Result<Any?> = Result.success(null)
    var label = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // ORing in Integer.MIN_VALUE sets the sign bit and keeps the lower bits, so a label of 1
        // becomes Integer.MIN_VALUE + 1.
        this.label = this.label or Integer.MIN_VALUE
        // Re-enters the suspend function with this continuation so it resumes its saved state
        @Suppress("UNCHECKED_CAST")
        val applyResult = viewModel::applyResult as (List<Any?>?, List<Any?>?, Continuation<Any?>) -> Any?
        return applyResult(null, null, this)
    }
}
