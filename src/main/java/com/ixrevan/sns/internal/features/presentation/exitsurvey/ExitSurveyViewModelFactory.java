/*
 * Builds ExitSurveyViewModel from the core dependencies. It passes the saved state handle, the
 * common, dynamic and applicant repositories, and a ReviewInitChecker created over the whole
 * dependency set for each model.
 */
package com.ixrevan.sns.internal.features.presentation.exitsurvey;

import android.os.Bundle;

import androidx.lifecycle.AbstractSavedStateViewModelFactory;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import com.ixrevan.sns.internal.core.domain.CoreDependencies;
import com.ixrevan.sns.internal.features.domain.ReviewInitChecker;

public final class ExitSurveyViewModelFactory extends AbstractSavedStateViewModelFactory {
    public final CoreDependencies dependencies;

    /**
     * The bundle only seeds the saved state handle through the base factory; the factory keeps no
     * copy of it.
     */
    public ExitSurveyViewModelFactory(ExitSurveyFragment exitSurveyFragment, CoreDependencies coreDependencies, Bundle bundle) {
        super(exitSurveyFragment, bundle);
        this.dependencies = coreDependencies;
    }

    @Override
    public final ViewModel create(String key, Class modelClass, SavedStateHandle savedStateHandle) {
        return new ExitSurveyViewModel(
                savedStateHandle,
                this.dependencies.commonDataSource.getValue(),
                this.dependencies.dynamicRepository.getValue(),
                new ReviewInitChecker(this.dependencies),
                this.dependencies.applicantRepository.getValue()
        );
    }
}
