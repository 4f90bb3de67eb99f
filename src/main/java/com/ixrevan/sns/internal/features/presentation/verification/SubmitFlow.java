/*
 * Wraps an upstream Flow so that each collection routes the upstream values through a
 * ResendTimerCollector. That collector is built from the downstream collector, the entered code,
 * the VerifyCodeStepData and the VerificationViewModel. Nothing is transformed here, and collect
 * only starts upstream and relays its suspend result.
 */
package com.ixrevan.sns.internal.features.presentation.verification;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SubmitFlow implements Flow {
    public final Flow upstream;
    @NotNull
    public final String code;
    @NotNull
    public final VerifyCodeStepData profile;
    @NotNull
    public final VerificationViewModel viewModel;

    public SubmitFlow(@NotNull Flow flow, @NotNull String str, @NotNull VerifyCodeStepData verifyCodeStepData, @NotNull VerificationViewModel verificationViewModel) {
        this.upstream = flow;
        this.code = str;
        this.profile = verifyCodeStepData;
        this.viewModel = verificationViewModel;
    }

    @Nullable
    @Override
    public final Object collect(@NotNull FlowCollector flowCollector, @NotNull Continuation continuation) {
        // Each collection gets its own collector, which carries the code that was fixed when this
        // flow was created.
        Object collect = this.upstream.collect(new ResendTimerCollector(flowCollector, this.code, this.profile, this.viewModel), continuation);
        // COROUTINE_SUSPENDED is returned as is, and any other result means upstream has finished,
        // so Unit is returned.
        if (collect == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            return collect;
        }
        return Unit.INSTANCE;
    }
}
