/*
 * Acts as one link of a chain: collecting it collects the validated phone flow with the downstream
 * collector wrapped, so every value reaches that collector only through the filtering step.
 */
package com.ixrevan.sns.internal.features.presentation.verification2.phone;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

/**
 * A {@link Flow} that passes the values of a {@link ValidatedPhoneFlow} through a {@link ValidationFilterCollector}.
 */
public final class PhoneInputFlow implements Flow {

    public final ValidatedPhoneFlow source;

    public PhoneInputFlow(ValidatedPhoneFlow source) {
        this.source = source;
    }

    @Override
    public final Object collect(FlowCollector collector, Continuation $completion) {
        Object result = source.collect(new ValidationFilterCollector(collector), $completion);
        // The suspension marker is passed up unchanged so the caller suspends; any other
        // completion is reported as Unit.
        return result == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? result : Unit.INSTANCE;
    }

}
