/*
 * Wraps an upstream Flow so that each collection passes the upstream values to a
 * ContactConfirmationCollector. That collector is built from the downstream collector, the
 * VerificationViewModel, the PhoneInput step and the phone-form settings captured here. The class
 * transforms nothing itself, so all work per value happens in that collector. collect follows the
 * Kotlin suspend calling convention as seen from Java: it passes COROUTINE_SUSPENDED through while
 * upstream is suspended and returns Unit once collection finishes.
 */
package com.ixrevan.sns.internal.features.presentation.verification;

import com.ixrevan.sns.internal.features.domain.CountryData;
import com.ixrevan.sns.internal.features.domain.PhoneNumber;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class DocumentStateFlow implements Flow {
    public final Flow upstream;
    @NotNull
    public final VerificationViewModel viewModel;
    @NotNull
    public final PhoneInput step;
    public final boolean isRequired;
    @Nullable
    public final CharSequence title;
    @Nullable
    public final CharSequence subtitle;
    @NotNull
    public final PhoneNumber document;
    @Nullable
    public final CharSequence description;
    @Nullable
    public final CountryData identity;
    @Nullable
    public final CharSequence footer;
    public final boolean isEditable;

    /**
     * z11 is stored as isRequired and z12 as isEditable. The constructor's argument order matches
     * the order in which collect passes these values to ContactConfirmationCollector.
     */
    public DocumentStateFlow(@NotNull Flow flow, @NotNull VerificationViewModel verificationViewModel, @NotNull PhoneInput phoneInput, boolean z11, @Nullable CharSequence charSequence, @Nullable CharSequence charSequence2, @NotNull PhoneNumber phoneNumber, @Nullable CharSequence charSequence3, @Nullable CountryData countryData, @Nullable CharSequence charSequence4, boolean z12) {
        this.upstream = flow;
        this.viewModel = verificationViewModel;
        this.step = phoneInput;
        this.isRequired = z11;
        this.title = charSequence;
        this.subtitle = charSequence2;
        this.document = phoneNumber;
        this.description = charSequence3;
        this.identity = countryData;
        this.footer = charSequence4;
        this.isEditable = z12;
    }

    @Nullable
    @Override
    public final Object collect(@NotNull FlowCollector flowCollector, @NotNull Continuation continuation) {
        // A new collector is built for each collect call, so separate collections share only the
        // immutable fields captured here.
        Object collect = this.upstream.collect(new ContactConfirmationCollector(flowCollector, this.viewModel, this.step, this.isRequired, this.title, this.subtitle, this.document, this.description, this.identity, this.footer, this.isEditable), continuation);
        // Returning the suspension marker unchanged lets the coroutine machinery resume this call
        // later, and any other result means upstream has completed.
        if (collect == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            return collect;
        }
        return Unit.INSTANCE;
    }
}
