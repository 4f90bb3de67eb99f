/*
 * Forms the outer link of the chain that starts at ValidatedPhoneFlow and passes through
 * PhoneInputFlow, putting a text-mapping step in front of the downstream collector.
 */
package com.ixrevan.sns.internal.features.presentation.verification2.phone;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

/**
 * A {@link Flow} that passes the values of a {@link PhoneInputFlow} through a {@link TextMappingCollector}.
 */
public final class PhoneNumberFlow implements Flow {

    public final PhoneInputFlow source;

    public PhoneNumberFlow(PhoneInputFlow source) {
        this.source = source;
    }

    @Override
    public final Object collect(FlowCollector collector, Continuation $completion) {
        Object result = source.collect(new TextMappingCollector(collector), $completion);
        // Passes the coroutine suspension marker through unchanged; any other completion becomes
        // Unit.
        return result == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? result : Unit.INSTANCE;
    }

}
