/*
 * Wraps a SessionCombinedFlow, adding a FalseOnlyCollector outside the SegmentSentCollector that
 * the combined flow adds. Source values pass through the SegmentSentCollector first, then this
 * one.
 */
package com.ixrevan.sns.internal.features.presentation.prooface.session;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

public final class SessionStateFlowAdapter implements Flow {
    public final SessionCombinedFlow source;

    public SessionStateFlowAdapter(SessionCombinedFlow source) {
        this.source = source;
    }

    @Override // kotlinx.coroutines.flow.Flow
    public Object collect(FlowCollector flowCollector, Continuation continuation) {
        Object collect = this.source.collect(new FalseOnlyCollector(flowCollector), continuation);
        return collect == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? collect : Unit.INSTANCE;
    }
}
