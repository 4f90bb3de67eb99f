/*
 * A flow stage that collects its upstream through an IdentifierFilter built from the downstream
 * collector and the key given at construction, so the caller gets only what that filter passes on.
 */
package com.ixrevan.sns.internal.features.presentation.verification2.host;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

public final class HostStringFlow implements Flow {
    public final String key;
    public final Flow upstream;

    public HostStringFlow(Flow upstream, String key) {
        this.upstream = upstream;
        this.key = key;
    }

    @Override
    public final Object collect(FlowCollector flowCollector, Continuation continuation) {
        Object result = this.upstream.collect(new IdentifierFilter(flowCollector, this.key), continuation);
        // A suspended upstream returns its marker; otherwise collection ends with Unit.
        return result == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? result : Unit.INSTANCE;
    }
}
