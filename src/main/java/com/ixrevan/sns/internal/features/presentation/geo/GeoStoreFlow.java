/*
 * Wraps a MutableStateFlow so that each collection feeds its values through a
 * GeoScreenFlowCollector bound to the geo view model. A StateFlow's collect never completes
 * normally, so collection ends only through cancellation or an exception.
 */
package com.ixrevan.sns.internal.features.presentation.geo;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;
import kotlinx.coroutines.flow.MutableStateFlow;

public final class GeoStoreFlow implements Flow {
    public final Flow upstream;
    public final GeoViewModel store;

    public GeoStoreFlow(MutableStateFlow mutableStateFlow, GeoViewModel geoViewModel) {
        this.upstream = mutableStateFlow;
        this.store = geoViewModel;
    }

    @Override
    public final Object collect(FlowCollector flowCollector, Continuation continuation) {
        // The state flow delivers its current value first, then every later change.
        Object collect = this.upstream.collect(new GeoScreenFlowCollector(flowCollector, this.store), continuation);
        return collect == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? collect : Unit.INSTANCE;
    }
}
