/*
 * A flow stage that collects its upstream through an EmailDistinctCollector, which is given both
 * the downstream collector and the EmailViewModel.
 */
package com.ixrevan.sns.internal.features.presentation.verification2.email;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

public final class EmailValueFlow implements Flow {
    public final Flow upstream;
    public final EmailViewModel viewModel;

    public EmailValueFlow(Flow flow, EmailViewModel emailViewModel) {
        this.upstream = flow;
        this.viewModel = emailViewModel;
    }

    @Override
    public final Object collect(FlowCollector flowCollector, Continuation continuation) {
        Object collect = this.upstream.collect(new EmailDistinctCollector(flowCollector, this.viewModel), continuation);
        // The suspension marker is returned as is when upstream suspends, and Unit is returned
        // otherwise.
        return collect == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? collect : Unit.INSTANCE;
    }
}
