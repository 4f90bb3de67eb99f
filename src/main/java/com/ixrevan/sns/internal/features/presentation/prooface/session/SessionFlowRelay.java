/*
 * Wraps a source flow so each collect call gives the source a new EventTypeFilterCollector around
 * the downstream collector.
 */
package com.ixrevan.sns.internal.features.presentation.prooface.session;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

public final class SessionFlowRelay implements Flow {
    public final Flow source;

    public SessionFlowRelay(Flow source) {
        this.source = source;
    }

    @Override
    public Object collect(FlowCollector flowCollector, Continuation continuation) {
        Object collect = this.source.collect(new EventTypeFilterCollector(flowCollector), continuation);
        // Suspension is passed back unchanged, and a finished collect reports Unit.
        return collect == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? collect : Unit.INSTANCE;
    }
}
