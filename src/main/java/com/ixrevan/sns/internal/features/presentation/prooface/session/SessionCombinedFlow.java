/*
 * Wraps a source flow so that each collection routes its values through a SegmentSentCollector.
 * That collector is built from the downstream collector and the stored SegmentSender.
 */
package com.ixrevan.sns.internal.features.presentation.prooface.session;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

public final class SessionCombinedFlow implements Flow {
    public final Flow source;
    public final SegmentSender sessionState;

    public SessionCombinedFlow(Flow flow, SegmentSender sessionState) {
        this.source = flow;
        this.sessionState = sessionState;
    }

    @Override
    public Object collect(FlowCollector flowCollector, Continuation continuation) {
        // Each collect call makes a new SegmentSentCollector, but all of them share this one
        // sessionState object.
        Object collect = this.source.collect(new SegmentSentCollector(flowCollector, this.sessionState), continuation);
        return collect == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? collect : Unit.INSTANCE;
    }
}
