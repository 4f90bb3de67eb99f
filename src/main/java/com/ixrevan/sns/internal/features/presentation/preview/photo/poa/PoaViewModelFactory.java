/*
 * Builds a ProofOfAddressViewModel and its dependencies from the shared CoreDependencies and the
 * single Document given at construction. AbstractSavedStateViewModelFactory calls create with a
 * SavedStateHandle backed by the fragment's saved state. That one handle goes to the inner
 * DocumentCaptureViewModel, to its DocumentSideState and to the outer view model, so all three
 * share one store. Every create call builds new helper objects and reuses the services that core
 * holds lazily.
 */
package com.ixrevan.sns.internal.features.presentation.preview.photo.poa;

import android.os.Bundle;

import androidx.lifecycle.AbstractSavedStateViewModelFactory;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import com.ixrevan.sns.internal.core.common.BitmapOrientationDetector;
import com.ixrevan.sns.internal.core.domain.AppContainer;
import com.ixrevan.sns.internal.core.domain.CoreDependencies;
import com.ixrevan.sns.internal.features.data.model.common.Document;
import com.ixrevan.sns.internal.features.data.repository.common.CommonDataSource;
import com.ixrevan.sns.internal.features.data.repository.dynamic.DynamicDataSource;
import com.ixrevan.sns.internal.features.domain.ApplicantDataFetcher;
import com.ixrevan.sns.internal.features.domain.CountriesUseCase;
import com.ixrevan.sns.internal.features.domain.DocumentDataSource;
import com.ixrevan.sns.internal.features.domain.DocumentSidenessResolver;
import com.ixrevan.sns.internal.features.domain.ExifRotator;
import com.ixrevan.sns.internal.features.domain.mrtd.MrtdAvailabilityChecker;
import com.ixrevan.sns.internal.features.domain.mrtd.MrtdChecker;
import com.ixrevan.sns.internal.features.domain.mrtd.MrtdErrorResolver;
import com.ixrevan.sns.internal.features.domain.utils.LogUtils;
import com.ixrevan.sns.internal.features.presentation.utils.DocumentCaptureViewModel;
import com.ixrevan.sns.internal.features.presentation.utils.DocumentSideState;
import com.ixrevan.sns.internal.features.presentation.utils.SecondSidePolicy;

public final class PoaViewModelFactory extends AbstractSavedStateViewModelFactory {

    public final CoreDependencies core;

    public final Document document;

    @Override
    @SuppressWarnings("unchecked")
    public final <T extends ViewModel> T create(String key, Class<T> modelClass, SavedStateHandle handle) {
        // This one CountriesUseCase instance is passed to both the capture view model and the
        // outer view model.
        CountriesUseCase countriesUseCase = new CountriesUseCase(this.core.commonSource.getValue(), this.core.dynamicRepository.getValue());
        Document document = this.document;
        CommonDataSource commonDataSource = this.core.commonSource.getValue();
        DynamicDataSource dynamicRepository = this.core.dynamicRepository.getValue();
        CoreDependencies coreDependencies = this.core;
        AppContainer appContainer = coreDependencies.appContainer;
        // This checker, MrtdErrorResolver and MrtdChecker each receive the whole core container
        // rather than single services.
        MrtdAvailabilityChecker mrtdAvailabilityChecker = new MrtdAvailabilityChecker(coreDependencies);
        ApplicantDataFetcher applicantDataFetcher = new ApplicantDataFetcher(this.document, this.core.infoRepository.getValue(), this.core.dynamicRepository.getValue());
        // The side state gets the same handle and document as the capture model, plus the fixed
        // policy AlwaysPrompt.
        DocumentCaptureViewModel documentCaptureViewModel = new DocumentCaptureViewModel(this.document, handle, this.core.dynamicRepository.getValue(), (DocumentSidenessResolver) this.core.documentSidenessResolver.getValue(), new ExifRotator(), new DocumentDataSource(this.core), (BitmapOrientationDetector) this.core.bitmapOrientationDetector.getValue(), countriesUseCase, new LogUtils(), new MrtdErrorResolver(this.core), new MrtdChecker(this.core), new DocumentSideState(handle, this.document, SecondSidePolicy.AlwaysPrompt));
        // The document texts come with the preview texts, which stay out of the build.
        Object localizedDocumentsMapper = null;
        return (T) new ProofOfAddressViewModel(document, handle, commonDataSource, dynamicRepository, appContainer, countriesUseCase, documentCaptureViewModel, mrtdAvailabilityChecker, applicantDataFetcher, localizedDocumentsMapper);
    }

    /**
     * The fragment is the saved-state owner and the bundle supplies the default arguments for the
     * handles passed to create.
     */
    public PoaViewModelFactory(Document document, ProofOfAddressFragment proofOfAddressFragment, CoreDependencies coreDependencies, Bundle bundle) {
        super(proofOfAddressFragment, bundle);
        this.document = document;
        this.core = coreDependencies;
    }
}
