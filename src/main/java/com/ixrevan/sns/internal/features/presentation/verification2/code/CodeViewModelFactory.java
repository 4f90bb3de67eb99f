/*
 * Builds the ConfirmationCodeViewModel for an OtpInputFragment and binds it to the view model of
 * that fragment's parent. The create path reads the parent fragment's view model and checks that
 * it is a CodeParentViewModel. It then takes repositories from the fragment's service locator, and
 * the identifier and verification type from the CodeInput navigation parameters. A parent view
 * model of any other kind ends in an IllegalStateException instead of a view model.
 */
package com.ixrevan.sns.internal.features.presentation.verification2.code;

import androidx.lifecycle.AbstractSavedStateViewModelFactory;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import com.ixrevan.sns.core.presentation.base.BaseHost;
import com.ixrevan.sns.core.presentation.base.BaseViewModel;
import com.ixrevan.sns.internal.core.domain.CoreDependencies;
import com.ixrevan.sns.internal.core.presentation.screen.navigation.CodeInput;
import com.ixrevan.sns.internal.features.domain.ApplicantRepositoryUseCase;
import com.ixrevan.sns.internal.features.domain.GetDataUseCase;

import kotlin.jvm.internal.Reflection;

public final class CodeViewModelFactory extends AbstractSavedStateViewModelFactory {
    public final CodeInput navigationParams;
    public final OtpInputFragment fragment;

    public CodeViewModelFactory(OtpInputFragment otpInputFragment, CodeInput codeInput) {
        // The fragment is the saved-state owner, and its arguments become the default values of
        // the handle given to create.
        super(otpInputFragment, otpInputFragment.getArguments());
        this.fragment = otpInputFragment;
        this.navigationParams = codeInput;
    }

    @Override // androidx.lifecycle.AbstractSavedStateViewModelFactory
    public final ViewModel create(String key, Class modelClass, SavedStateHandle savedStateHandle) {
        // The parent fragment must be a BaseHost; a parent of another type fails the cast, and a
        // missing parent fails on the getViewModel call.
        BaseViewModel parentViewModel = ((BaseHost) this.fragment.getParentFragment()).getViewModel();
        CodeParentViewModel codeParentViewModel = parentViewModel instanceof CodeParentViewModel ? (CodeParentViewModel) parentViewModel : null;
        if (codeParentViewModel != null) {
            CoreDependencies serviceLocator = this.fragment.getServiceLocator();
            CodeInput codeInput = this.navigationParams;
            // Both use cases are built over the same applicantRepository value.
            return new ConfirmationCodeViewModel(codeParentViewModel, codeInput.getIdentifier(), codeInput.getVerificationType(), new ApplicantRepositoryUseCase(serviceLocator.applicantRepository.getValue()), new GetDataUseCase(serviceLocator.applicantRepository.getValue()), serviceLocator.commonRepository.getValue(), serviceLocator.dynamicRepository.getValue());
        }
        // The message names both classes so the wrong nesting is easy to spot.
        throw new IllegalStateException((Reflection.getOrCreateKotlinClass(OtpInputFragment.class).getSimpleName() + " requires parent VM to implement " + Reflection.getOrCreateKotlinClass(CodeParentViewModel.class).getSimpleName()).toString());
    }
}
