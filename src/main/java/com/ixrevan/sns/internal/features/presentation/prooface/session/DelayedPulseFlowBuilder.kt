/*
 * Emits false, waits four seconds, then emits true into the given collector, suspending for the
 * whole sequence.
 */
package com.ixrevan.sns.internal.features.presentation.prooface.session

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector

class DelayedPulseFlowBuilder {
    suspend operator fun invoke(collector: FlowCollector<Boolean>) {
        collector.emit(false)
        delay(4000)
        collector.emit(true)
    }
}
