/*
 * Creates the applicant-data screen's view model from the shared core dependencies. Each create
 * call wires the document and the framework's saved-state handle into a new
 * ApplicantDataViewModel, together with the common and dynamic data sources, a CountriesUseCase
 * built from those same two providers, a fresh CaptureHint and the applicant repository.
 */
package com.ixrevan.sns.internal.features.presentation.preview.applicantdata;

import android.os.Bundle;

import androidx.lifecycle.AbstractSavedStateViewModelFactory;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import com.ixrevan.sns.internal.core.domain.CoreDependencies;
import com.ixrevan.sns.internal.core.common.CaptureHint;
import com.ixrevan.sns.internal.features.data.model.common.Document;
import com.ixrevan.sns.internal.features.domain.CountriesUseCase;

public final class ApplicantDataViewModelFactory extends AbstractSavedStateViewModelFactory {
    public final Document document;
    public final CoreDependencies dependencies;

    /**
     * The fragment is the saved-state owner and the bundle holds default values for the
     * SavedStateHandle given to create.
     */
    public ApplicantDataViewModelFactory(Document document, ApplicantDataFragment fragment, CoreDependencies coreDependencies, Bundle bundle) {
        super(fragment, bundle);
        this.document = document;
        this.dependencies = coreDependencies;
    }

    @Override
    public final <T extends ViewModel> T create(String key, Class<T> modelClass, SavedStateHandle savedStateHandle) {
        // modelClass is not checked before the cast, so this factory only fits requests for
        // ApplicantDataViewModel; the key is unused.
        return (T) new ApplicantDataViewModel(this.document, savedStateHandle,
                this.dependencies.commonDataSource.getValue(), this.dependencies.dynamicRepository.getValue(),
                new CountriesUseCase(this.dependencies.commonDataSource.getValue(), this.dependencies.dynamicRepository.getValue()),
                new CaptureHint(), this.dependencies.applicantRepository.getValue());
    }
}
