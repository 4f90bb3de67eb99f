/*
 * Wraps a SessionFlowForwarder, wrapping the downstream collector in a SessionFilterCollector. The
 * forwarder then adds its own SessionStateFilterCollector, so source values reach that collector
 * before this one.
 */
package com.ixrevan.sns.internal.features.presentation.prooface.session;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

public final class SessionFlowAdapter implements Flow {
    public final SessionFlowForwarder source;

    public SessionFlowAdapter(SessionFlowForwarder source) {
        this.source = source;
    }

    @Override // kotlinx.coroutines.flow.Flow
    public Object collect(FlowCollector flowCollector, Continuation continuation) {
        Object collect = this.source.collect(new SessionFilterCollector(flowCollector), continuation);
        return collect == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? collect : Unit.INSTANCE;
    }
}
