/*
 * Presents a MutableSharedFlow as a Flow whose collectors are each wrapped in a
 * ResultMappingCollector. All of those collectors share one SegmentSender.
 */
package com.ixrevan.sns.internal.features.presentation.prooface.session;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;
import kotlinx.coroutines.flow.MutableSharedFlow;

public final class SessionSharedFlowAdapter implements Flow {
    public final Flow source;
    public final SegmentSender sessionState;

    /**
     * The shared flow is kept as a plain Flow, so this class only collects from it and never emits
     * into it.
     */
    public SessionSharedFlowAdapter(MutableSharedFlow sharedFlow, SegmentSender sessionState) {
        this.source = sharedFlow;
        this.sessionState = sessionState;
    }

    @Override
    public Object collect(FlowCollector flowCollector, Continuation continuation) {
        Object collect = this.source.collect(new ResultMappingCollector(flowCollector, this.sessionState), continuation);
        // The suspension marker is returned as is, and completion maps to Unit.
        return collect == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? collect : Unit.INSTANCE;
    }
}
