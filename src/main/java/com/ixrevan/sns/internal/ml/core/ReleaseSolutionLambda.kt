/*
 * Sends a completed model-execution analytics event with the solution's name and latency
 * statistics, then releases the solution's resources. The order matters: the statistics are read
 * from the latency tracker before its samples are cleared. Only after that are the interpreter and
 * dispatcher closed.
 */
package com.ixrevan.sns.internal.ml.core

import com.ixrevan.sns.internal.core.analytics.AnalyticsEventBuilder
import com.ixrevan.sns.internal.core.analytics.PrimaryAction
import com.ixrevan.sns.internal.core.analytics.PrimaryActionState
import kotlinx.coroutines.CoroutineScope

/**
 * A suspend lambda that reports the execution statistics of a [DetectorModel]
 * and then releases its interpreter and dispatcher.
 */
internal class ReleaseSolutionLambda(
    private val solution: DetectorModel,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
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
        builder.send(false)
        val tracker = solution.latencyTracker
        // Clearing must follow the send, since the payload's average and percentiles are computed
        // from these samples.
        tracker.samples.clear()
        tracker.isReleased = true
        solution.interpreter?.close()
        // Nulling the field means a repeated release skips the interpreter close through the safe
        // call.
        solution.interpreter = null
        solution.dispatcher.close()
    }
}
