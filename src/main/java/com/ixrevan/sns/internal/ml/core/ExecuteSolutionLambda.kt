@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package com.ixrevan.sns.internal.ml.core

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.SuspendLambda

/**
 * A suspend lambda that runs [DetectorModel.execute].
 */
internal class ExecuteSolutionLambda(
    private val solution: DetectorModel,
    completion: Continuation<Any?>?
) : SuspendLambda(2, completion), Function2<Any?, Any?, Any?> {
    /** A state of execution. */
    var label = 0

    override fun invoke(p1: Any?, p2: Any?): Any? {
        // p1 is ignored, and each call starts a fresh instance.
        return ExecuteSolutionLambda(solution, p2 as Continuation<Any?>).invokeSuspend(Result.success(Unit))
    }

    override fun invokeSuspend(result: Result<Any?>): Any? {
        when (label) {
            0 -> {
                result.getOrThrow()
                // label moves to 1 before execute runs. A resume then lands in branch 1 and does
                // not run execute a second time.
                label = 1
                if (solution.execute(this) === COROUTINE_SUSPENDED) {
                    return COROUTINE_SUSPENDED
                }
            }
            // On resume, any failure is rethrown. A successful value is discarded and Unit is
            // returned.
            1 -> result.getOrThrow()
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        return Unit
    }

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        return ExecuteSolutionLambda(solution, completion as Continuation<Any?>)
    }
}
