/*
 * Creates the EmailViewModel for an EmailFragment and uses the parent fragment's view model as the
 * host. That parent view model must implement EmailParentViewModel; otherwise the factory throws
 * an IllegalStateException naming both types. The app container and the repositories come from the
 * fragment's service locator.
 */
package com.ixrevan.sns.internal.features.presentation.verification2.email;

import androidx.lifecycle.AbstractSavedStateViewModelFactory;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import com.ixrevan.sns.core.presentation.base.BaseHost;
import com.ixrevan.sns.core.presentation.base.BaseViewModel;
import com.ixrevan.sns.internal.core.domain.CoreDependencies;

import kotlin.jvm.internal.Reflection;

public final class EmailViewModelFactory extends AbstractSavedStateViewModelFactory {
    public final EmailFragment fragment;

    public EmailViewModelFactory(EmailFragment emailFragment) {
        // The fragment's arguments serve as default values for the saved-state handle.
        super(emailFragment, emailFragment.getArguments());
        this.fragment = emailFragment;
    }

    @Override // androidx.lifecycle.AbstractSavedStateViewModelFactory
    public final ViewModel create(String key, Class modelClass, SavedStateHandle savedStateHandle) {
        BaseViewModel parentViewModel = ((BaseHost) this.fragment.getParentFragment()).getViewModel();
        // A parent of any other type is turned into null here, so the single null check below
        // covers every mismatch.
        if (!(parentViewModel instanceof EmailParentViewModel)) {
            parentViewModel = null;
        }
        EmailParentViewModel emailParentViewModel = (EmailParentViewModel) parentViewModel;
        if (emailParentViewModel != null) {
            CoreDependencies serviceLocator = this.fragment.getServiceLocator();
            // The appContainer is passed as the ExtensionsMarker argument.
            return new EmailViewModel(emailParentViewModel, serviceLocator.appContainer, serviceLocator.commonRepository.getValue(), serviceLocator.dynamicRepository.getValue());
        }
        throw new IllegalStateException((Reflection.getOrCreateKotlinClass(EmailFragment.class).getSimpleName() + " requires parent VM to implement " + Reflection.getOrCreateKotlinClass(EmailParentViewModel.class).getSimpleName()).toString());
    }
}
