package com.ixrevan.sns.internal.features.presentation.verification2.phone;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

/**
 * A {@link Flow} that passes the values of the source flow through a {@link ValidatedPhoneCollector}
 * bound to the given view model.
 */
public final class ValidatedPhoneFlow implements Flow {

    public final Flow source;
    public final PhoneVerificationViewModel viewModel;

    public ValidatedPhoneFlow(Flow source, PhoneVerificationViewModel viewModel) {
        this.source = source;
        this.viewModel = viewModel;
    }

    @Override
    public final Object collect(FlowCollector collector, Continuation $completion) {
        // Each collection wraps the downstream collector in a new ValidatedPhoneCollector bound to
        // the view model. Only a suspension marker is passed back; otherwise the result is Unit.
        Object result = source.collect(new ValidatedPhoneCollector(collector, viewModel), $completion);
        return result == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? result : Unit.INSTANCE;
    }

}
