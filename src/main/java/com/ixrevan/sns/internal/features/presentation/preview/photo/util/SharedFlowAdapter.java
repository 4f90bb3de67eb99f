/*
 * Exposes a SharedFlow as a plain Flow. Each collect call hands the upstream a new
 * SharedFlowCollector that wraps the downstream collector.
 */
package com.ixrevan.sns.internal.features.presentation.preview.photo.util;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;
import kotlinx.coroutines.flow.SharedFlow;

public final class SharedFlowAdapter implements Flow {

    public final Flow upstream;

    public SharedFlowAdapter(SharedFlow flow) {
        this.upstream = flow;
    }

    @Override
    public Object collect(FlowCollector flowCollector, Continuation continuation) {
        Object collect = this.upstream.collect(new SharedFlowCollector(flowCollector), continuation);
        // COROUTINE_SUSPENDED is passed back so the caller suspends. Any other finished result
        // becomes Unit, which a completed collect reports.
        return collect == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? collect : Unit.INSTANCE;
    }
}
