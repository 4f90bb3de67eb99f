/*
 * Builds the VerificationHostViewModel for a VerificationStepHostFragment and passes in the
 * identifier type and the editable and required flags captured at construction. Each create call
 * makes new CountdownKeeper, AttemptStorage and InstructionsResolver objects over the same
 * SavedStateHandle that the view model receives, so their saved values live in that one handle.
 * The repositories, the countdown map and the instruction set come from the fragment's service
 * locator.
 */
package com.ixrevan.sns.internal.features.presentation.verification2.host;

import androidx.lifecycle.AbstractSavedStateViewModelFactory;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import com.ixrevan.sns.internal.core.domain.CoreDependencies;
import com.ixrevan.sns.internal.features.data.model.common.ValidationIdentifierType;
import com.ixrevan.sns.internal.features.presentation.main.instructions.InstructionsResolver;
import com.ixrevan.sns.internal.features.presentation.verification.CountdownKeeper;

import java.util.Map;
import java.util.Set;

public final class HostViewModelFactory extends AbstractSavedStateViewModelFactory {
    public final VerificationStepHostFragment fragment;
    public final ValidationIdentifierType identifierType;
    public final boolean isEditable;
    public final boolean isRequired;

    public HostViewModelFactory(VerificationStepHostFragment verificationStepHostFragment, ValidationIdentifierType validationIdentifierType, boolean isEditable, boolean isRequired) {
        // The fragment's arguments become the default saved state, so values placed there appear
        // in the handle passed to create.
        super(verificationStepHostFragment, verificationStepHostFragment.getArguments());
        this.fragment = verificationStepHostFragment;
        this.identifierType = validationIdentifierType;
        this.isEditable = isEditable;
        this.isRequired = isRequired;
    }

    @Override // androidx.lifecycle.AbstractSavedStateViewModelFactory
    public final ViewModel create(String key, Class modelClass, SavedStateHandle savedStateHandle) {
        CoreDependencies serviceLocator = this.fragment.getServiceLocator();
        // dynamicRepository is read twice, once for the view model itself and once for the
        // InstructionsResolver.
        return new VerificationHostViewModel(this.identifierType, this.isEditable, this.isRequired, new CountdownKeeper(savedStateHandle, (Map) serviceLocator.countdownMap.getValue()), new AttemptStorage(savedStateHandle), serviceLocator.commonRepository.getValue(), serviceLocator.dynamicRepository.getValue(), savedStateHandle, new InstructionsResolver(savedStateHandle, serviceLocator.dynamicRepository.getValue(), (Set) serviceLocator.instructionSet.getValue()));
    }
}
