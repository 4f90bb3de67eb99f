/*
 * Exposes a MutableStateFlow as a plain Flow. Each collection routes values through a new
 * MutableStateFlowCollector around the downstream collector, and the wrapper holds nothing but the
 * upstream reference.
 */
package com.ixrevan.sns.internal.features.presentation.camera.photo;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;
import kotlinx.coroutines.flow.MutableStateFlow;

public final class MutableStateFlowWrapper implements Flow {
    public final Flow upstream;

    public MutableStateFlowWrapper(MutableStateFlow mutableStateFlow) {
        this.upstream = mutableStateFlow;
    }

    @Override
    public final Object collect(FlowCollector flowCollector, Continuation continuation) {
        Object collect = this.upstream.collect(new MutableStateFlowCollector(flowCollector), continuation);
        // Identity check against the suspension marker: a suspended upstream collect must report
        // suspension to the caller, while a completed one is replaced by Unit.
        return collect == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? collect : Unit.INSTANCE;
    }
}
