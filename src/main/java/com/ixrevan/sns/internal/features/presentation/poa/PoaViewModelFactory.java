/*
 * Creates the proof-of-address screen's view model from the shared core dependencies. Each create
 * call builds an ApplicantDataFetcher for the document, a plain DocumentCaptureViewModel whose
 * DocumentSideState always prompts for a second side, and passes both, with the data sources and
 * app container, into a new ProofOfAddressViewModel. Unlike the payment-method factory, it uses
 * the base capture view model, so its document type is not forced. The framework's saved-state
 * handle is shared by the capture view model and its side state.
 */
package com.ixrevan.sns.internal.features.presentation.poa;

import android.os.Bundle;

import androidx.lifecycle.AbstractSavedStateViewModelFactory;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import com.ixrevan.sns.internal.core.common.BitmapOrientationDetector;
import com.ixrevan.sns.internal.core.domain.AppContainer;
import com.ixrevan.sns.internal.core.domain.CoreDependencies;
import com.ixrevan.sns.internal.features.data.model.common.Document;
import com.ixrevan.sns.internal.features.data.repository.common.CommonDataSource;
import com.ixrevan.sns.internal.features.data.repository.dynamic.DynamicDataRepository;
import com.ixrevan.sns.internal.features.domain.ApplicantDataFetcher;
import com.ixrevan.sns.internal.features.domain.CountriesUseCase;
import com.ixrevan.sns.internal.features.domain.DocumentDataSource;
import com.ixrevan.sns.internal.features.domain.DocumentSidenessResolver;
import com.ixrevan.sns.internal.features.domain.ExifRotator;
import com.ixrevan.sns.internal.features.domain.mrtd.MrtdChecker;
import com.ixrevan.sns.internal.features.domain.mrtd.MrtdErrorResolver;
import com.ixrevan.sns.internal.features.domain.utils.LogUtils;
import com.ixrevan.sns.internal.features.presentation.utils.DocumentCaptureViewModel;
import com.ixrevan.sns.internal.features.presentation.utils.DocumentSideState;
import com.ixrevan.sns.internal.features.presentation.utils.SecondSidePolicy;

public final class PoaViewModelFactory extends AbstractSavedStateViewModelFactory {
    public final Document document;
    public final CoreDependencies dependencies;

    /**
     * The fragment is the saved-state owner and the bundle gives the default arguments for every
     * SavedStateHandle this factory produces.
     */
    public PoaViewModelFactory(Document document, PoaFragment poaFragment, CoreDependencies coreDependencies, Bundle bundle) {
        super(poaFragment, bundle);
        this.document = document;
        this.dependencies = coreDependencies;
    }

    @Override
    public final <T extends ViewModel> T create(String key, Class<T> modelClass, SavedStateHandle savedStateHandle) {
        // A single LogUtils goes to both the capture view model and ProofOfAddressViewModel.
        LogUtils logUtils = new LogUtils();
        // The fetcher is bound to this factory's document, so it serves only that document's
        // applicant data.
        ApplicantDataFetcher applicantDataFetcher = new ApplicantDataFetcher(this.document,
                this.dependencies.applicantInfoRepository.getValue(),
                this.dependencies.dynamicRepository.getValue());
        // These two are read once into locals for ProofOfAddressViewModel, while the capture view
        // model below reads the same providers again through getValue().
        CommonDataSource commonDataSource = this.dependencies.commonDataSource.getValue();
        DynamicDataRepository dynamicRepository = this.dependencies.dynamicRepository.getValue();
        // The base class is used directly here, so setIdDocType keeps whatever type the caller
        // gives instead of a fixed one.
        DocumentCaptureViewModel documentCaptureViewModel = new DocumentCaptureViewModel(this.document, savedStateHandle,
                this.dependencies.dynamicRepository.getValue(),
                (DocumentSidenessResolver) this.dependencies.documentSidenessResolver.getValue(), new ExifRotator(),
                new DocumentDataSource(this.dependencies), (BitmapOrientationDetector) this.dependencies.bitmapOrientationDetector.getValue(),
                new CountriesUseCase(this.dependencies.commonDataSource.getValue(), this.dependencies.dynamicRepository.getValue()),
                logUtils, new MrtdErrorResolver(this.dependencies), new MrtdChecker(this.dependencies),
                new DocumentSideState(savedStateHandle, this.document, SecondSidePolicy.AlwaysPrompt));
        AppContainer appContainer = this.dependencies.appContainer;
        // The key resolver of the per-file warnings comes with the preview texts, which stay out
        // of the build.
        Object keyResolver = null;
        // The result is cast to T without checking modelClass, so the factory only fits requests
        // for ProofOfAddressViewModel.
        return (T) new ProofOfAddressViewModel(this.document, commonDataSource, applicantDataFetcher,
                dynamicRepository, keyResolver, documentCaptureViewModel, logUtils, appContainer);
    }
}
