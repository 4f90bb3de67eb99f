/*
 * Builds the photo-preview view model for one document. It first creates a capture view model and
 * an NFC availability checker, then wraps them in the preview view model.
 * AbstractSavedStateViewModelFactory calls create with a SavedStateHandle backed by the fragment's
 * saved-state registry. That same handle goes to the capture view model, to its side state and to
 * the outer view model, so all three read and write one saved-state store. Repositories and
 * resolvers come from the container's lazy getValue calls; every other helper is constructed anew
 * on each create call.
 */
package com.ixrevan.sns.internal.features.presentation.preview.photo.common;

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
import com.ixrevan.sns.internal.features.domain.DocumentSidenessResolver;
import com.ixrevan.sns.internal.features.domain.ExifRotator;
import com.ixrevan.sns.internal.features.domain.DocumentDataSource;
import com.ixrevan.sns.internal.features.domain.mrtd.MrtdAvailabilityChecker;
import com.ixrevan.sns.internal.features.domain.mrtd.MrtdChecker;
import com.ixrevan.sns.internal.features.domain.mrtd.MrtdErrorResolver;
import com.ixrevan.sns.internal.features.domain.utils.LogUtils;
import com.ixrevan.sns.internal.features.presentation.utils.DocumentCaptureViewModel;
import com.ixrevan.sns.internal.features.presentation.utils.DocumentSideState;
import com.ixrevan.sns.internal.features.presentation.utils.SecondSidePolicy;

public final class DocumentCaptureViewModelFactory extends AbstractSavedStateViewModelFactory {

    public final Document document;
    public final CoreDependencies coreDependencies;

    /**
     * The fragment is the SavedStateRegistryOwner whose registry backs the handle. The bundle
     * supplies default handle values when there is no restored state yet.
     */
    public DocumentCaptureViewModelFactory(Document document, DocumentPhotoFragment documentPhotoFragment, CoreDependencies coreDependencies, Bundle bundle) {
        super(documentPhotoFragment, bundle);
        this.document = document;
        this.coreDependencies = coreDependencies;
    }

    @Override
    public final ViewModel create(String key, Class modelClass, SavedStateHandle savedStateHandle) {
        // The use case gets its own getValue results for both repositories; the same getters are
        // called again for the outer view model. Whether these give one instance depends on the
        // container's lazy values.
        CountriesUseCase countriesUseCase = new CountriesUseCase(this.coreDependencies.commonRepository.getValue(), this.coreDependencies.dynamicRepository.getValue());
        CommonRepository commonRepository = this.coreDependencies.commonRepository.getValue();
        DynamicRepository dynamicRepository = this.coreDependencies.dynamicRepository.getValue();
        AppContainer appContainer = this.coreDependencies.appContainer;
        // The side state shares the view model's handle and document.
        // SecondSidePolicy.AlwaysPrompt is the second-side policy chosen for this screen.
        DocumentCaptureViewModel documentCaptureViewModel = new DocumentCaptureViewModel(this.document, savedStateHandle, this.coreDependencies.dynamicRepository.getValue(), (DocumentSidenessResolver) this.coreDependencies.sidenessResolver.getValue(), new ExifRotator(), new DocumentDataSource(this.coreDependencies), (BitmapOrientationDetector) this.coreDependencies.orientationDetector.getValue(), countriesUseCase, new LogUtils(), new MrtdErrorResolver(this.coreDependencies), new MrtdChecker(this.coreDependencies), new DocumentSideState(savedStateHandle, this.document, SecondSidePolicy.AlwaysPrompt));
        MrtdAvailabilityChecker mrtdAvailabilityChecker = new MrtdAvailabilityChecker(this.coreDependencies);
        // The document texts' mapper comes with the preview texts, which stay out of the build.
        Object localizedDocumentsMapper = null;
        // The capture view model is constructed directly and handed in, rather than obtained from
        // a ViewModelProvider.
        return new DocumentPhotoViewModel(this.document, savedStateHandle, commonRepository, dynamicRepository, appContainer, countriesUseCase, mrtdAvailabilityChecker, documentCaptureViewModel, localizedDocumentsMapper);
    }
}
