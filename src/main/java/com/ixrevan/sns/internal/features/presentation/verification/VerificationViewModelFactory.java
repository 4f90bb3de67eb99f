/*
 * Creates VerificationViewModel with a SavedStateHandle scoped to the VerificationFragment. The
 * validation type and required flag fixed at construction are combined with use cases,
 * repositories and the environment taken from CoreDependencies. Each create call builds fresh use
 * cases, a new CountdownKeeper and a new PhoneNumberResolver. The optional Bundle gives the
 * default arguments for the saved state.
 */
package com.ixrevan.sns.internal.features.presentation.verification;

import android.os.Bundle;

import androidx.lifecycle.AbstractSavedStateViewModelFactory;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import com.ixrevan.sns.internal.core.domain.CoreDependencies;
import com.ixrevan.sns.internal.features.data.model.common.ValidationIdentifierType;
import com.ixrevan.sns.internal.features.data.repository.applicant.ApplicantRepository;
import com.ixrevan.sns.internal.features.data.repository.common.CommonDataSource;
import com.ixrevan.sns.internal.features.data.repository.dynamic.DynamicRepository;
import com.ixrevan.sns.internal.features.domain.ApplicantRepositoryUseCase;
import com.ixrevan.sns.internal.features.domain.CountriesUseCase;
import com.ixrevan.sns.internal.features.domain.GetDataUseCase;
import com.ixrevan.sns.internal.features.domain.PhoneNumberResolver;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class VerificationViewModelFactory extends AbstractSavedStateViewModelFactory {
    @NotNull
    public final ValidationIdentifierType validationType;
    public final boolean required;
    @NotNull
    public final CoreDependencies container;

    public VerificationViewModelFactory(@NotNull VerificationFragment verificationFragment, @NotNull ValidationIdentifierType validationIdentifierType, boolean z11, @NotNull CoreDependencies coreDependencies, @Nullable Bundle bundle) {
        // The fragment serves as the saved-state owner. The bundle, which may be null, provides
        // the handle's defaults when no state has been saved yet.
        super(verificationFragment, bundle);
        this.validationType = validationIdentifierType;
        this.required = z11;
        this.container = coreDependencies;
    }

    @NotNull
    @Override
    public final ViewModel create(@NotNull String str, @NotNull Class cls, @NotNull SavedStateHandle savedStateHandle) {
        // The key and class are ignored, so this factory always yields a VerificationViewModel.
        // The CountdownKeeper gets the same handle as the view model, so countdown values and view
        // model state are stored together. CountdownKeeper is also given the container's
        // countdowns map. The repositories are fetched through getValue separately for the use
        // cases and for the view model.
        return new VerificationViewModel(this.validationType, this.required, new CountriesUseCase((CommonDataSource) this.container.commonDataSource.getValue(), (DynamicRepository) this.container.dynamicRepository.getValue()), new ApplicantRepositoryUseCase((ApplicantRepository) this.container.applicantRepository.getValue()), new CountdownKeeper(savedStateHandle, (Map) this.container.countdowns.getValue()), new GetDataUseCase((ApplicantRepository) this.container.applicantRepository.getValue()), (CommonDataSource) this.container.commonDataSource.getValue(), (DynamicRepository) this.container.dynamicRepository.getValue(), savedStateHandle, this.container.environment, new PhoneNumberResolver());
    }
}
