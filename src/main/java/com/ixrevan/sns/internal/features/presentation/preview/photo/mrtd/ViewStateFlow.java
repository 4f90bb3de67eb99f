/*
 * Wraps a StateFlow as a cold flow whose collect hands each emission to a ReadStateFilter wrapping
 * the downstream collector. MrtdStateHolder places it beneath ViewStateFlowWrapper.
 */
package com.ixrevan.sns.internal.features.presentation.preview.photo.mrtd;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;
import kotlinx.coroutines.flow.StateFlow;

public final class ViewStateFlow implements Flow {
    public final Flow upstream;

    public ViewStateFlow(StateFlow flow) {
        this.upstream = flow;
    }

    @Override // kotlinx.coroutines.flow.Flow
    public final Object collect(FlowCollector flowCollector, Continuation continuation) {
        Object objCollect = this.upstream.collect(new ReadStateFilter(flowCollector), continuation);
        // A suspended result propagates so the coroutine can resume later; a completed result
        // becomes Unit.
        return objCollect == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? objCollect : Unit.INSTANCE;
    }
}
