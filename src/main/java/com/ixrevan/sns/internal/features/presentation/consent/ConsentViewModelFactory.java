/*
 * Builds the consent screen's view model: the factory is bound to the consent fragment and its
 * argument bundle, and each create call pulls three repositories from the shared core
 * dependencies. It also wraps those same dependencies in a new AcceptAgreementUseCase and passes
 * the saved-state handle through.
 */
package com.ixrevan.sns.internal.features.presentation.consent;

import android.os.Bundle;

import androidx.lifecycle.AbstractSavedStateViewModelFactory;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import com.ixrevan.sns.internal.core.domain.CoreDependencies;
import com.ixrevan.sns.internal.features.domain.AcceptAgreementUseCase;

public final class ConsentViewModelFactory extends AbstractSavedStateViewModelFactory {
    public final CoreDependencies dependencies;

    public ConsentViewModelFactory(ConsentFragment consentFragment, CoreDependencies coreDependencies, Bundle bundle) {
        super(consentFragment, bundle);
        this.dependencies = coreDependencies;
    }

    @Override
    public final ViewModel create(String key, Class modelClass, SavedStateHandle savedStateHandle) {
        // The key and requested class are not consulted, so every call yields a ConsentViewModel,
        // and the repositories are resolved through getValue only at this point.
        return new ConsentViewModel(this.dependencies.commonRepository.getValue(), this.dependencies.dynamicRepository.getValue(), this.dependencies.applicantRepository.getValue(), new AcceptAgreementUseCase(this.dependencies), savedStateHandle);
    }
}
