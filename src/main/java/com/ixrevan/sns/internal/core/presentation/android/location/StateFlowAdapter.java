/*
 * Wraps a StateFlow as a plain Flow whose collect passes each upstream value to a
 * LifecycleStateCollector built around the downstream collector.
 */
package com.ixrevan.sns.internal.core.presentation.android.location;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;
import kotlinx.coroutines.flow.StateFlow;

public final class StateFlowAdapter implements Flow {
    public final Flow upstream;

    public StateFlowAdapter(StateFlow upstream) {
        this.upstream = upstream;
    }

    @Override
    public final Object collect(FlowCollector flowCollector, Continuation continuation) {
        // When the upstream collect suspends, the suspension marker is passed up unchanged;
        // otherwise Unit signals that collection has finished.
        Object collect = this.upstream.collect(new LifecycleStateCollector(flowCollector), continuation);
        return collect == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? collect : Unit.INSTANCE;
    }
}
