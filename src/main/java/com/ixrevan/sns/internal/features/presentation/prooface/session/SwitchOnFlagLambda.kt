/*
 * Picks a flow by flag and emits all its values into the collector: true runs the delayed
 * false-then-true pulse, and false emits a single false. emitAll suspends until that flow
 * completes, so a true flag holds the caller for about four seconds.
 */
package com.ixrevan.sns.internal.features.presentation.prooface.session

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf

class SwitchOnFlagLambda {
    suspend operator fun invoke(collector: FlowCollector<Boolean>, value: Boolean) {
        (if (value) {
            flow {
                DelayedPulseFlowBuilder()(this)
            }
        } else flowOf(false)).let {
            collector.emitAll(it)
        }
    }
}
