/*
 * Wraps a flow of strings so that collecting it routes each upstream string through a
 * StringToEventCollector built from the downstream collector and the WebSocketRepositoryImpl.
 */
package com.ixrevan.sns.internal.features.data.repository.socket;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

public final class MappedFlow implements Flow<Object> {
    public final Flow<String> upstream;
    public final WebSocketRepositoryImpl transform;

    public MappedFlow(Flow<String> upstream, WebSocketRepositoryImpl transform) {
        this.upstream = upstream;
        this.transform = transform;
    }

    @Override // kotlinx.coroutines.flow.Flow
    public Object collect(FlowCollector<? super Object> flowCollector, Continuation<? super Unit> continuation) {
        Object collect = this.upstream.collect(new StringToEventCollector((FlowCollector) flowCollector, this.transform), continuation);
        // Passes the suspension marker up unchanged so the caller suspends too; any other result
        // means collection finished, reported as Unit.
        return collect == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? collect : Unit.INSTANCE;
    }
}
