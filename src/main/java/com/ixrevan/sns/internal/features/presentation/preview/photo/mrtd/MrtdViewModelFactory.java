/*
 * Creates the MRTD read view model, choosing the read use case from the DocConfig stored under
 * ARGS_MRTD_DOCUMENT in the fragment arguments. An MrtdRequest gives a ReadMrtdUseCase built from
 * the whole container. An NfcMrtdResult gives a KinegramReadUseCase built from the applicant and
 * common repositories plus the result itself. The chosen use case and the raw config both go to
 * the view model, along with an error reporter and two repositories.
 */
package com.ixrevan.sns.internal.features.presentation.preview.photo.mrtd;

import android.os.Bundle;

import androidx.lifecycle.AbstractSavedStateViewModelFactory;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import com.ixrevan.sns.internal.core.common.BundleUtils;
import com.ixrevan.sns.internal.core.domain.CoreDependencies;
import com.ixrevan.sns.internal.features.data.model.common.DocConfig;
import com.ixrevan.sns.internal.features.data.model.common.MrtdRequest;
import com.ixrevan.sns.internal.features.data.model.common.NfcMrtdResult;
import com.ixrevan.sns.internal.features.domain.mrtd.KinegramReadUseCase;
import com.ixrevan.sns.internal.features.domain.mrtd.MrtdErrorReporter;
import com.ixrevan.sns.internal.features.domain.mrtd.MrtdUseCase;
import com.ixrevan.sns.internal.features.domain.mrtd.ReadMrtdUseCase;
import com.ixrevan.sns.internal.features.domain.utils.LogUtils;

import kotlin.NoWhenBranchMatchedException;

public final class MrtdViewModelFactory extends AbstractSavedStateViewModelFactory {
    public final Bundle arguments;
    public final CoreDependencies container;

    /**
     * The same bundle serves as the default values for the saved-state handle and as the source of
     * the MRTD config read in create.
     */
    public MrtdViewModelFactory(MrtdReadFragment mrtdReadFragment, CoreDependencies coreDependencies, Bundle bundle) {
        super(mrtdReadFragment, bundle);
        this.container = coreDependencies;
        this.arguments = bundle;
    }

    @Override // androidx.lifecycle.AbstractSavedStateViewModelFactory
    public final ViewModel create(String key, Class modelClass, SavedStateHandle savedStateHandle) {
        MrtdUseCase mrtdUseCase;
        LogUtils logUtils = new LogUtils();
        Bundle bundle = this.arguments;
        // With no arguments, or no value under the key, mrtdOptions is null and matches neither
        // branch.
        DocConfig mrtdOptions = bundle != null ? BundleUtils.INSTANCE.getTypedValue(bundle, "ARGS_MRTD_DOCUMENT", DocConfig.class, null) : null;
        if (mrtdOptions instanceof MrtdRequest) {
            mrtdUseCase = new ReadMrtdUseCase(this.container, (MrtdRequest) mrtdOptions);
        } else {
            if (!(mrtdOptions instanceof NfcMrtdResult)) {
                // Any other config, including null, throws NoWhenBranchMatchedException, so the
                // fragment must be given one of the two types.
                throw new NoWhenBranchMatchedException();
            }
            mrtdUseCase = new KinegramReadUseCase(this.container.applicantRepository.getValue(), this.container.commonRepository.getValue(), (NfcMrtdResult) mrtdOptions);
        }
        return new MrtdReadViewModel(savedStateHandle, logUtils, mrtdOptions, mrtdUseCase, new MrtdErrorReporter(this.container), this.container.commonRepository.getValue(), this.container.dynamicRepository.getValue());
    }
}
