@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.ixrevan.sns.internal.ml.core

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

/**
 * An [ContinuationImpl] implementation for a continuation of a [DetectorModel].
 */
internal class MlSolutionContinuation(
    private val solution: DetectorModel,
    completion: Continuation<Any?>?
) : ContinuationImpl(completion) {
    /** A state of execution. */
    internal var label = 0

    /** A reference to a [DetectorModel] being continued. */
    internal var solutionRef: DetectorModel? = null

    /** A result being provided for this continuation. */
    internal var result: Result<Any?> = Result.success(null)

    override fun invokeSuspend(result: Result<Any?>): Any? {
        // Store the result before execute runs so that execute can read it on resume.
        this.result = result
        // Sets the sign bit to mark this call as a resume. The low bits of label still hold the
        // stored state.
        this.label = this.label or Integer.MIN_VALUE
        return solution.execute(this)
    }
}
