/*
 * Creates the phone verification view model for a VerifyPhoneFragment, connecting it to the parent
 * fragment's view model and to data services from the fragment's service locator.
 */
package com.ixrevan.sns.internal.features.presentation.verification2.phone;

import androidx.lifecycle.AbstractSavedStateViewModelFactory;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import com.ixrevan.sns.core.presentation.base.BaseHost;
import com.ixrevan.sns.core.presentation.base.BaseViewModel;
import com.ixrevan.sns.internal.core.domain.CoreDependencies;
import com.ixrevan.sns.internal.features.domain.CountriesUseCase;

import kotlin.jvm.internal.Reflection;

public final class PhoneViewModelFactory extends AbstractSavedStateViewModelFactory {

    public final VerifyPhoneFragment fragment;

    public PhoneViewModelFactory(VerifyPhoneFragment fragment) {
        // The fragment's arguments become the default values of the SavedStateHandle later passed
        // to create.
        super(fragment, fragment.getArguments());
        this.fragment = fragment;
    }

    @Override
    public final <T extends ViewModel> T create(String key, Class<T> modelClass, SavedStateHandle handle) {
        // The parent fragment must be a BaseHost, or this cast fails.
        BaseViewModel viewModel = ((BaseHost) fragment.getParentFragment()).getViewModel();

        PhoneParentViewModel parentViewModel;
        if (!(viewModel instanceof PhoneParentViewModel)) {
            viewModel = null;
        }
        parentViewModel = (PhoneParentViewModel) viewModel;

        // A parent view model that does not implement PhoneParentViewModel is rejected with an
        // exception that names both types.
        if (parentViewModel == null) {
            throw new IllegalStateException((Reflection.getOrCreateKotlinClass(VerifyPhoneFragment.class).getSimpleName() + " requires parent VM to implement " + Reflection.getOrCreateKotlinClass(PhoneParentViewModel.class).getSimpleName()).toString());
        }
        final CoreDependencies sl = fragment.getServiceLocator();
        // Whatever modelClass is requested, the result is a PhoneVerificationViewModel, and its
        // CountriesUseCase is built from the same two services that are also passed in directly.
        return (T) new PhoneVerificationViewModel(
                parentViewModel,
                new CountriesUseCase(sl.commonDataSource.getValue(), sl.remoteRepository.getValue()),
                sl.appContainer,
                sl.commonDataSource.getValue(),
                sl.remoteRepository.getValue(),
                handle
        );
    }
}
