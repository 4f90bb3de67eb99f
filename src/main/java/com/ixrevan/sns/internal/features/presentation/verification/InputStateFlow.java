/*
 * Wraps an upstream Flow so that each collection sends the upstream values through an
 * EmailFlowCollector. That collector is built from the downstream collector, the
 * VerificationViewModel, the contact string and the display and input settings captured here. The
 * class adds no logic of its own beyond passing the settings along. collect returns
 * COROUTINE_SUSPENDED while upstream suspends and Unit once collection completes.
 */
package com.ixrevan.sns.internal.features.presentation.verification;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class InputStateFlow implements Flow {
    public final Flow upstream;
    @NotNull
    public final VerificationViewModel viewModel;
    @NotNull
    public final String contact;
    public final boolean isReadOnly;
    @Nullable
    public final CharSequence title;
    @Nullable
    public final CharSequence subtitle;
    @Nullable
    public final String initialValue;
    @Nullable
    public final CharSequence footerText;
    @Nullable
    public final CharSequence error;
    public final boolean inputDisabled;

    /**
     * str is stored as contact, z11 as isReadOnly and z12 as inputDisabled. The argument order
     * mirrors the EmailFlowCollector constructor that is used in collect.
     */
    public InputStateFlow(@NotNull Flow flow, @NotNull VerificationViewModel verificationViewModel, @NotNull String str, boolean z11, @Nullable CharSequence charSequence, @Nullable CharSequence charSequence2, @Nullable String str2, @Nullable CharSequence charSequence3, @Nullable CharSequence charSequence4, boolean z12) {
        this.upstream = flow;
        this.viewModel = verificationViewModel;
        this.contact = str;
        this.isReadOnly = z11;
        this.title = charSequence;
        this.subtitle = charSequence2;
        this.initialValue = str2;
        this.footerText = charSequence3;
        this.error = charSequence4;
        this.inputDisabled = z12;
    }

    @Nullable
    @Override
    public final Object collect(@NotNull FlowCollector flowCollector, @NotNull Continuation continuation) {
        // A fresh EmailFlowCollector is made per collection, so concurrent collections do not
        // share collector state.
        Object collect = this.upstream.collect(new EmailFlowCollector(flowCollector, this.viewModel, this.contact, this.isReadOnly, this.title, this.subtitle, this.initialValue, this.footerText, this.error, this.inputDisabled), continuation);
        // The suspension marker is passed back unchanged so that the caller's coroutine can resume
        // this collection later.
        if (collect == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            return collect;
        }
        return Unit.INSTANCE;
    }
}
