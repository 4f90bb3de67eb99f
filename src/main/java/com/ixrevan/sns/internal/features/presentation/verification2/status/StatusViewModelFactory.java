/*
 * Creates the confirmation status view model for a ConfirmationStatusFragment. It combines the
 * parent fragment's view model, the success and identifier-type values from the given
 * ResultNavigation, and data services from the fragment's service locator.
 */
package com.ixrevan.sns.internal.features.presentation.verification2.status;

import androidx.lifecycle.AbstractSavedStateViewModelFactory;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import com.ixrevan.sns.core.presentation.base.BaseHost;
import com.ixrevan.sns.core.presentation.base.BaseViewModel;
import com.ixrevan.sns.internal.core.domain.CoreDependencies;
import com.ixrevan.sns.internal.core.presentation.screen.navigation.ResultNavigation;

import kotlin.jvm.internal.Reflection;

public final class StatusViewModelFactory extends AbstractSavedStateViewModelFactory {

    public final ConfirmationStatusFragment fragment;
    public final ResultNavigation navigator;

    public StatusViewModelFactory(ConfirmationStatusFragment confirmationStatusFragment, ResultNavigation resultNavigation) {
        // The fragment's arguments become the default values of the SavedStateHandle passed to
        // create.
        super(confirmationStatusFragment, confirmationStatusFragment.getArguments());
        this.fragment = confirmationStatusFragment;
        this.navigator = resultNavigation;
    }

    @Override
    public final <T extends ViewModel> T create(String key, Class<T> modelClass, SavedStateHandle handle) {
        // The parent fragment must be a BaseHost, or this cast fails.
        BaseViewModel viewModel = ((BaseHost) fragment.getParentFragment()).getViewModel();

        StatusParentViewModel parentViewModel;
        if (!(viewModel instanceof StatusParentViewModel)) {
            viewModel = null;
        }
        parentViewModel = (StatusParentViewModel) viewModel;

        // A parent view model that does not implement StatusParentViewModel is rejected with an
        // exception naming both types.
        if (parentViewModel == null) {
            throw new IllegalStateException((Reflection.getOrCreateKotlinClass(ConfirmationStatusFragment.class).getSimpleName() + " requires parent VM to implement " + Reflection.getOrCreateKotlinClass(StatusParentViewModel.class).getSimpleName()).toString());
        }
        CoreDependencies coreScope = fragment.getServiceLocator();
        // The success and identifier-type values are read from the navigator each time create
        // runs, not in the constructor.
        return (T) new ConfirmationStatusViewModel(parentViewModel, navigator.getSuccess(), navigator.getIdentifierType(), coreScope.commonDataSource.getValue(), coreScope.remoteRepository.getValue());
    }
}
