/*
 * Assembles the identity-document preview view model in three layers. First, a capture interactor
 * is built from a dynamic-repository holder and the container's document, doc-type and sideness
 * resolvers. Next, an identity capture view model is built around that interactor, the shared
 * SavedStateHandle and a side state. Finally, that view model is wrapped in the preview view model
 * together with the repositories and an NFC availability checker. The container supplies lazily
 * obtained repositories and resolvers; the rotator, data source, log helper, MRTD helpers and side
 * state are created fresh on each create call.
 */
package com.ixrevan.sns.internal.features.presentation.preview.photo.identity;

import android.os.Bundle;

import androidx.lifecycle.AbstractSavedStateViewModelFactory;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import com.ixrevan.sns.internal.core.common.BitmapOrientationDetector;
import com.ixrevan.sns.internal.core.domain.AppContainer;
import com.ixrevan.sns.internal.core.domain.CoreDependencies;
import com.ixrevan.sns.internal.features.data.model.common.Document;
import com.ixrevan.sns.internal.features.data.repository.common.CommonRepository;
import com.ixrevan.sns.internal.features.data.repository.dynamic.DynamicRepository;
import com.ixrevan.sns.internal.features.domain.CountriesUseCase;
import com.ixrevan.sns.internal.features.domain.DocumentCaptureInteractor;
import com.ixrevan.sns.internal.features.domain.DocumentResolver;
import com.ixrevan.sns.internal.features.domain.DocumentSidenessResolver;
import com.ixrevan.sns.internal.features.domain.DynamicRepositoryHolder;
import com.ixrevan.sns.internal.features.domain.ExifRotator;
import com.ixrevan.sns.internal.features.domain.DocumentDataSource;
import com.ixrevan.sns.internal.features.domain.IdDocTypeFetcher;
import com.ixrevan.sns.internal.features.domain.mrtd.MrtdAvailabilityChecker;
import com.ixrevan.sns.internal.features.domain.mrtd.MrtdChecker;
import com.ixrevan.sns.internal.features.domain.mrtd.MrtdErrorResolver;
import com.ixrevan.sns.internal.features.domain.utils.LogUtils;
import com.ixrevan.sns.internal.features.presentation.utils.DocumentSideState;
import com.ixrevan.sns.internal.features.presentation.utils.SecondSidePolicy;

public final class IdentityPreviewViewModelFactory extends AbstractSavedStateViewModelFactory {

    public final Document document;
    public final CoreDependencies coreDependencies;

    /**
     * The fragment owns the saved-state registry behind the handle, and the bundle supplies
     * default handle values when nothing has been restored.
     */
    public IdentityPreviewViewModelFactory(Document document, IdentityPreviewFragment identityPreviewFragment, CoreDependencies coreDependencies, Bundle bundle) {
        super(identityPreviewFragment, bundle);
        this.document = document;
        this.coreDependencies = coreDependencies;
    }

    @Override
    public final ViewModel create(String key, Class modelClass, SavedStateHandle savedStateHandle) {
        CountriesUseCase countriesUseCase = new CountriesUseCase(this.coreDependencies.commonRepository.getValue(), this.coreDependencies.dynamicRepository.getValue());
        // The holder wraps one getValue result of the dynamic repository. The capture view model
        // and the preview view model each receive the results of separate getValue calls.
        DynamicRepositoryHolder dynamicRepositoryHolder = new DynamicRepositoryHolder(this.coreDependencies.dynamicRepository.getValue());
        // The interactor receives the document and sideness resolvers from the same getters that
        // are read again for the capture view model. The capture view model therefore gets the
        // resolvers both directly and inside the interactor.
        DocumentCaptureInteractor documentCaptureInteractor = new DocumentCaptureInteractor(dynamicRepositoryHolder, (DocumentResolver) this.coreDependencies.documentResolver.getValue(), (IdDocTypeFetcher) this.coreDependencies.idDocTypeFetcher.getValue(), (DocumentSidenessResolver) this.coreDependencies.sidenessResolver.getValue());
        DynamicRepository dynamicRepository = this.coreDependencies.dynamicRepository.getValue();
        DocumentSidenessResolver sidenessResolver = (DocumentSidenessResolver) this.coreDependencies.sidenessResolver.getValue();
        ExifRotator exifRotator = new ExifRotator();
        DocumentDataSource fileCleaner = new DocumentDataSource(this.coreDependencies);
        BitmapOrientationDetector orientationDetector = (BitmapOrientationDetector) this.coreDependencies.orientationDetector.getValue();
        DocumentResolver documentResolver = (DocumentResolver) this.coreDependencies.documentResolver.getValue();
        LogUtils logUtils = new LogUtils();
        MrtdErrorResolver mrtdErrorResolver = new MrtdErrorResolver(this.coreDependencies);
        MrtdChecker mrtdChecker = new MrtdChecker(this.coreDependencies);
        // The side state is keyed by the same handle and document as the capture view model.
        // AlwaysPrompt selects the second-side policy for this screen.
        DocumentSideState documentSideState = new DocumentSideState(savedStateHandle, this.document, SecondSidePolicy.AlwaysPrompt);
        // The same SavedStateHandle reaches this view model, its side state and the outer preview
        // view model, so state written by one is visible to the others after recreation.
        IdentityCaptureViewModel identityCaptureViewModel = new IdentityCaptureViewModel(this.document, savedStateHandle, dynamicRepository, sidenessResolver, exifRotator, fileCleaner, orientationDetector, countriesUseCase, mrtdErrorResolver, mrtdChecker, documentResolver, documentCaptureInteractor, logUtils, documentSideState);
        CommonRepository commonRepository = this.coreDependencies.commonRepository.getValue();
        DynamicRepository previewDynamicRepository = this.coreDependencies.dynamicRepository.getValue();
        AppContainer appContainer = this.coreDependencies.appContainer;
        // The preview's key resolver comes with the preview texts, which stay out of the build.
        Object identityPreviewKeyResolver = null;
        // This checker is built from the whole container, separately from the MrtdChecker passed
        // to the capture view model.
        MrtdAvailabilityChecker mrtdAvailabilityChecker = new MrtdAvailabilityChecker(this.coreDependencies);
        return new IdentityPreviewViewModel(this.document, savedStateHandle, commonRepository, previewDynamicRepository, appContainer, countriesUseCase, mrtdAvailabilityChecker, identityCaptureViewModel, identityPreviewKeyResolver);
    }
}
