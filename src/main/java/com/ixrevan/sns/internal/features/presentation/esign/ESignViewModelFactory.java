/*
 * Builds ESignViewModel for the e-sign fragment. It takes the common, dynamic and applicant
 * repositories from the core dependencies and fixes a download location under the app cache
 * directory. It also creates one new instance of each of the five e-sign use cases for every model
 * it builds. The launch bundle and the saved state handle are handed to the model together.
 */
package com.ixrevan.sns.internal.features.presentation.esign;

import android.os.Bundle;

import androidx.lifecycle.AbstractSavedStateViewModelFactory;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import com.ixrevan.sns.internal.core.domain.CoreDependencies;
import com.ixrevan.sns.internal.features.data.repository.applicant.ApplicantRepository;
import com.ixrevan.sns.internal.features.data.repository.common.CommonDataSource;
import com.ixrevan.sns.internal.features.data.repository.dynamic.DynamicDataSource;
import com.ixrevan.sns.internal.features.domain.esign.AgreementUseCase;
import com.ixrevan.sns.internal.features.domain.esign.ESignUseCase;
import com.ixrevan.sns.internal.features.domain.esign.FileDownloadUseCase;
import com.ixrevan.sns.internal.features.domain.esign.OtpUseCase;
import com.ixrevan.sns.internal.features.domain.esign.StatusUseCase;

import java.io.File;

public final class ESignViewModelFactory extends AbstractSavedStateViewModelFactory {
    /**
     * Supplies the context and the lazily held repositories read in create.
     */
    public final CoreDependencies dependencies;
    /**
     * The fragment's launch arguments, passed to the model as given, including null when there
     * were none.
     */
    public final Bundle arguments;

    public ESignViewModelFactory(ESignFragment eSignFragment, CoreDependencies coreDependencies, Bundle bundle) {
        super(eSignFragment, bundle);
        this.dependencies = coreDependencies;
        this.arguments = bundle;
    }

    @Override
    public final ViewModel create(String key, Class modelClass, SavedStateHandle savedStateHandle) {
        Object companion = ESignViewModel.Companion;
        Bundle bundle = this.arguments;
        CommonDataSource commonDataSource = this.dependencies.commonDataSource.getValue();
        DynamicDataSource dynamicRepository = this.dependencies.dynamicRepository.getValue();
        ApplicantRepository applicantRepository = this.dependencies.applicantRepository.getValue();
        // Only the File object is made here; building a java.io.File creates nothing on disk, so
        // the folder need not exist yet.
        File file = new File(this.dependencies.context.getCacheDir(), "sns_download");
        // These use cases take no constructor arguments, so each model gets its own instances
        // rather than sharing them.
        FileDownloadUseCase fileDownloadUseCase = new FileDownloadUseCase();
        ESignUseCase eSignUseCase = new ESignUseCase();
        OtpUseCase otpUseCase = new OtpUseCase();
        StatusUseCase statusUseCase = new StatusUseCase();
        AgreementUseCase agreementUseCase = new AgreementUseCase();
        // The bundle and the SavedStateHandle both go to the model, so it receives the raw
        // arguments and the restorable state side by side.
        return new ESignViewModel(
                bundle,
                savedStateHandle,
                commonDataSource,
                dynamicRepository,
                applicantRepository,
                file,
                fileDownloadUseCase,
                eSignUseCase,
                otpUseCase,
                statusUseCase,
                agreementUseCase
        );
    }
}
