@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package com.ixrevan.sns.internal.ml.core

import com.ixrevan.sns.internal.core.analytics.AnalyticsEventBuilder
import com.ixrevan.sns.internal.core.analytics.PrimaryAction
import com.ixrevan.sns.internal.core.analytics.PrimaryActionState
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda

/**
 * A suspend lambda that reports the execution statistics of a [DetectorModel]
 * and then releases its interpreter and dispatcher.
 */
internal class ReleaseSolutionLambda(
    private val solution: DetectorModel,
    completion: Continuation<Any?>?
) : SuspendLambda(2, completion), Function2<Any?, Any?, Any?> {

    override fun invoke(p1: Any?, p2: Any?): Any? {
        // p1 is ignored. Each call builds a fresh instance around the given continuation.
        return ReleaseSolutionLambda(solution, p2 as Continuation<Any?>).invokeSuspend(Result.success(Unit))
    }

    override fun invokeSuspend(result: Result<Any?>): Any? {
        // A failure passed in is rethrown here, before anything is reported or released.
        result.getOrThrow()
        val builder = AnalyticsEventBuilder().action(PrimaryAction.MlModelExecution)
        builder.states.add(PrimaryActionState.Completed)
        builder.payload = arrayOf(
            "name" to solution.name(),
            // -1 marks that no latency samples were collected
            "average" to (solution.latencyTracker.samples.average().takeUnless { it.isNaN() } ?: -1),
            "median" to solution.latencyTracker.percentile(50.0),
            "p99" to solution.latencyTracker.percentile(99.0),
            "p100" to solution.latencyTracker.percentile(100.0)
        ).filterNotNull().toMap()
        // Statistics are sent before the samples are cleared. Clearing them first would report an
        // average of -1 and empty percentiles.
        builder.send(false)
        val tracker = solution.latencyTracker
        tracker.samples.clear()
        tracker.isReleased = true
        // Set the interpreter to null after closing it, so later code sees no interpreter instead
        // of a closed one.
        solution.interpreter?.close()
        solution.interpreter = null
        // The dispatcher is closed last, after the interpreter that used it.
        solution.dispatcher.close()
        return Unit
    }

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        return ReleaseSolutionLambda(solution, completion as Continuation<Any?>)
    }
}
