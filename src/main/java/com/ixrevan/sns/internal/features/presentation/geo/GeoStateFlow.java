/*
 * Wraps an upstream flow so that each collection passes its values through a GeoActionMapper bound
 * to the given InfoPanel before they reach the downstream collector.
 */
package com.ixrevan.sns.internal.features.presentation.geo;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

public final class GeoStateFlow implements Flow {
    public final Flow upstream;
    public final InfoPanel state;

    public GeoStateFlow(Flow flow, InfoPanel infoPanel) {
        this.upstream = flow;
        this.state = infoPanel;
    }

    @Override
    public final Object collect(FlowCollector flowCollector, Continuation continuation) {
        // Suspension propagates unchanged; a completed upstream collect is reported as Unit.
        Object collect = this.upstream.collect(new GeoActionMapper(flowCollector, this.state), continuation);
        return collect == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? collect : Unit.INSTANCE;
    }
}
