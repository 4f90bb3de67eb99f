/*
 * Collects the EmailChangeFlow source through a TextMappingCollector wrapped around the downstream
 * collector, so the caller receives whatever that collector emits for each value.
 */
package com.ixrevan.sns.internal.features.presentation.verification2.email;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

public final class EmailCodeFlow implements Flow {
    public final EmailChangeFlow source;

    public EmailCodeFlow(EmailChangeFlow emailChangeFlow) {
        this.source = emailChangeFlow;
    }

    @Override
    public final Object collect(FlowCollector flowCollector, Continuation continuation) {
        Object collect = this.source.collect(new TextMappingCollector(flowCollector), continuation);
        // A suspended source passes its suspension marker through; otherwise collection ends with
        // Unit.
        return collect == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? collect : Unit.INSTANCE;
    }
}
