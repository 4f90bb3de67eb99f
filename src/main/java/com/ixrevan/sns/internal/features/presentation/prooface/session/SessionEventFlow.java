/*
 * Wraps a source flow so every collection passes through a new FilteringCollector around the
 * downstream collector.
 */
package com.ixrevan.sns.internal.features.presentation.prooface.session;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

public final class SessionEventFlow implements Flow {
    public final Flow source;

    public SessionEventFlow(Flow source) {
        this.source = source;
    }

    @Override
    public Object collect(FlowCollector flowCollector, Continuation continuation) {
        Object collect = this.source.collect(new FilteringCollector(flowCollector), continuation);
        // The suspension marker goes back to the caller, and any completed result becomes Unit.
        return collect == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? collect : Unit.INSTANCE;
    }
}
