/*
 * Wraps an upstream Flow so that each collection hands the downstream collector to upstream inside
 * a TitleFlowCollector. collect returns COROUTINE_SUSPENDED when upstream suspends, and Unit
 * otherwise.
 */
package com.ixrevan.sns.internal.features.presentation.camera.photo.selfie;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

public final class CollectorMappingFlow implements Flow {

    public final Flow upstream;

    public CollectorMappingFlow(Flow flow) {
        this.upstream = flow;
    }

    @Override // kotlinx.coroutines.flow.Flow
    public final Object collect(FlowCollector flowCollector, Continuation continuation) {
        Object result = this.upstream.collect(new TitleFlowCollector(flowCollector), continuation);
        return result == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? result : Unit.INSTANCE;
    }
}
