/*
 * Second stage of the MRTD view-state chain. On collect it subscribes to a ViewStateFlow and
 * passes that flow's output through a LayoutStateMapper before it reaches downstream, so the
 * mapper sees only values that have already passed the ReadStateFilter stage.
 */
package com.ixrevan.sns.internal.features.presentation.preview.photo.mrtd;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

public final class ViewStateFlowWrapper implements Flow {
    public final ViewStateFlow upstream;

    public ViewStateFlowWrapper(ViewStateFlow viewStateFlow) {
        this.upstream = viewStateFlow;
    }

    @Override // kotlinx.coroutines.flow.Flow
    public final Object collect(FlowCollector flowCollector, Continuation continuation) {
        Object objCollect = this.upstream.collect(new LayoutStateMapper(flowCollector), continuation);
        // A suspended result propagates unchanged, and any completed collection returns Unit.
        return objCollect == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? objCollect : Unit.INSTANCE;
    }
}
