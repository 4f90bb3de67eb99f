/*
 * Creates the eID main view model from fragment arguments and core dependencies. The Bundle given
 * to the constructor seeds the SavedStateHandle defaults through the superclass. create reads four
 * strings from the same Bundle, then passes them, an error reporter built from the confirmation
 * id, and two repositories to EidMainViewModel.
 */
package com.ixrevan.sns.internal.features.presentation.preview.ekyc.eid.main;

import android.os.Bundle;

import androidx.lifecycle.AbstractSavedStateViewModelFactory;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import com.ixrevan.sns.internal.core.domain.CoreDependencies;
import com.ixrevan.sns.internal.features.data.repository.common.CommonDataSource;
import com.ixrevan.sns.internal.features.data.repository.dynamic.DynamicDataSource;
import com.ixrevan.sns.internal.features.domain.ekyc.EidErrorReporter;

public final class EidMainViewModelFactory extends AbstractSavedStateViewModelFactory {

    public final CoreDependencies dependencies;

    public final Bundle defaultArgs;

    /**
     * The fragment serves as the saved-state registry owner. The bundle may be null, and then
     * every argument read in create comes out null.
     */
    public EidMainViewModelFactory(EidMainFragment eidMainFragment, CoreDependencies coreDependencies, Bundle bundle) {
        super(eidMainFragment, bundle);
        this.dependencies = coreDependencies;
        this.defaultArgs = bundle;
    }

    @Override
    @SuppressWarnings("unchecked")
    public final <T extends ViewModel> T create(String key, Class<T> modelClass, SavedStateHandle savedStateHandle) {
        String mobileToken;
        String url;
        String certificatePem;
        String confirmationId;
        Bundle argsForMobileToken = this.defaultArgs;
        // Each of the four reads repeats the same null guard: with no bundle, or a bundle without
        // the key, the value passed on is null and no exception is raised.
        if (argsForMobileToken != null) {
            mobileToken = argsForMobileToken.getString("eid_mobile_token", null);
        } else {
            mobileToken = null;
        }
        Bundle argsForUrl = this.defaultArgs;
        if (argsForUrl != null) {
            url = argsForUrl.getString("eid_url", null);
        } else {
            url = null;
        }
        Bundle argsForCertificatePem = this.defaultArgs;
        if (argsForCertificatePem != null) {
            certificatePem = argsForCertificatePem.getString("eid_certificate_pem", null);
        } else {
            certificatePem = null;
        }
        Bundle argsForConfirmationId = this.defaultArgs;
        if (argsForConfirmationId != null) {
            confirmationId = argsForConfirmationId.getString("ekyc_confirmation_id", null);
        } else {
            confirmationId = null;
        }
        // The reporter gets the confirmation id plus the applicant and dynamic repositories. The
        // dynamic repository is fetched again separately for the view model.
        EidErrorReporter eidErrorReporter = new EidErrorReporter(confirmationId, this.dependencies.applicantRepository.getValue(), this.dependencies.dynamicRepository.getValue());
        CommonDataSource commonDataSource = this.dependencies.commonRepository.getValue();
        DynamicDataSource dynamicRepository2 = this.dependencies.dynamicRepository.getValue();
        return (T) new EidMainViewModel(mobileToken, url, certificatePem, eidErrorReporter, savedStateHandle, commonDataSource, dynamicRepository2);
    }
}
