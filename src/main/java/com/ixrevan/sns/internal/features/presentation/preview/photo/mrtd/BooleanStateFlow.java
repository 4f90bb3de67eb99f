/*
 * Wraps a StateFlow as a cold flow. Each collect subscribes upstream and routes every emission
 * through a BooleanMapCollector before it reaches the downstream collector.
 */
package com.ixrevan.sns.internal.features.presentation.preview.photo.mrtd;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;
import kotlinx.coroutines.flow.StateFlow;

public final class BooleanStateFlow implements Flow {
    public final Flow upstream;

    public BooleanStateFlow(StateFlow flow) {
        this.upstream = flow;
    }

    @Override // kotlinx.coroutines.flow.Flow
    public final Object collect(FlowCollector flowCollector, Continuation continuation) {
        Object objCollect = this.upstream.collect(new BooleanMapCollector(flowCollector), continuation);
        // Passing back the suspended marker keeps the caller's coroutine suspended; any other
        // result means collection has finished, and Unit is returned.
        return objCollect == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? objCollect : Unit.INSTANCE;
    }
}
