/*
 * Collects the EmailValueFlow upstream through an EmailTypeFilter wrapped around the downstream
 * collector, so values reach the caller only as that filter passes them on.
 */
package com.ixrevan.sns.internal.features.presentation.verification2.email;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

public final class EmailChangeFlow implements Flow {
    public final EmailValueFlow upstream;

    public EmailChangeFlow(EmailValueFlow emailValueFlow) {
        this.upstream = emailValueFlow;
    }

    @Override
    public final Object collect(FlowCollector flowCollector, Continuation continuation) {
        Object collect = this.upstream.collect(new EmailTypeFilter(flowCollector), continuation);
        // If upstream suspends, the suspension marker is returned unchanged; any other result
        // reports Unit as finished collection.
        return collect == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? collect : Unit.INSTANCE;
    }
}
