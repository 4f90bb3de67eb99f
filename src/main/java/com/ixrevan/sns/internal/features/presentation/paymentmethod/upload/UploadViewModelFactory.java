/*
 * Creates the payment-method upload screen's view model from the shared core dependencies. Each
 * create call builds a fresh PaymentSourceUploadViewModel for capturing the document's photos,
 * then wraps it, along with the document, photo amount, warnings and upload use case, in a
 * PaymentMethodUploadViewModel that is returned. The saved-state handle supplied by the framework
 * goes to both the capture view model and its DocumentSideState, so both read and write the same
 * saved entries. The key and requested class are not consulted.
 */
package com.ixrevan.sns.internal.features.presentation.paymentmethod.upload;

import android.os.Bundle;

import androidx.lifecycle.AbstractSavedStateViewModelFactory;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import com.ixrevan.sns.internal.core.common.BitmapOrientationDetector;
import com.ixrevan.sns.internal.core.domain.CoreDependencies;
import com.ixrevan.sns.internal.features.data.model.common.Document;
import com.ixrevan.sns.internal.features.data.model.common.PhotosAmount;
import com.ixrevan.sns.internal.features.domain.CountriesUseCase;
import com.ixrevan.sns.internal.features.domain.DocumentDataSource;
import com.ixrevan.sns.internal.features.domain.DocumentSidenessResolver;
import com.ixrevan.sns.internal.features.domain.ExifRotator;
import com.ixrevan.sns.internal.features.domain.UploadUseCase;
import com.ixrevan.sns.internal.features.domain.documents.PhotosWarningsRepository;
import com.ixrevan.sns.internal.features.domain.mrtd.MrtdChecker;
import com.ixrevan.sns.internal.features.domain.mrtd.MrtdErrorResolver;
import com.ixrevan.sns.internal.features.domain.utils.LogUtils;
import com.ixrevan.sns.internal.features.presentation.utils.DocumentSideState;
import com.ixrevan.sns.internal.features.presentation.utils.SecondSidePolicy;

public final class UploadViewModelFactory extends AbstractSavedStateViewModelFactory {
    public final Document document;
    public final PhotosAmount photosAmount;
    public final CoreDependencies dependencies;

    /**
     * The fragment becomes the saved-state owner for the superclass, and the bundle supplies the
     * default values placed in each new SavedStateHandle.
     */
    public UploadViewModelFactory(Document document, PhotosAmount photosAmount, BankCardUploadFragment fragment, CoreDependencies coreDependencies, Bundle bundle) {
        super(fragment, bundle);
        this.document = document;
        this.photosAmount = photosAmount;
        this.dependencies = coreDependencies;
    }

    @Override
    public final <T extends ViewModel> T create(String key, Class<T> modelClass, SavedStateHandle savedStateHandle) {
        // One LogUtils instance is passed to both the capture view model and the outer upload view
        // model.
        LogUtils logUtils = new LogUtils(0);
        // SecondSidePolicy.AlwaysPrompt is fixed here, so the payment-source capture never takes a
        // second-side policy from the document or caller.
        PaymentSourceUploadViewModel documentCaptureViewModel = new PaymentSourceUploadViewModel(this.document, savedStateHandle,
                this.dependencies.dynamicRepository.getValue(),
                (DocumentSidenessResolver) this.dependencies.documentSidenessResolver.getValue(), new ExifRotator(),
                new DocumentDataSource(this.dependencies), (BitmapOrientationDetector) this.dependencies.bitmapOrientationDetector.getValue(),
                new CountriesUseCase(this.dependencies.commonDataSource.getValue(), this.dependencies.dynamicRepository.getValue()),
                logUtils, new MrtdErrorResolver(this.dependencies), new MrtdChecker(this.dependencies),
                new DocumentSideState(savedStateHandle, this.document, SecondSidePolicy.AlwaysPrompt));
        // The new view model is cast to T without checking modelClass, so this factory only suits
        // requests for PaymentMethodUploadViewModel; any other class fails when the caller uses
        // the result.
        return (T) new PaymentMethodUploadViewModel(this.document, this.photosAmount,
                this.dependencies.commonDataSource.getValue(), this.dependencies.dynamicRepository.getValue(),
                documentCaptureViewModel,
                new PhotosWarningsRepository(),
                new UploadUseCase(this.dependencies.applicantInfoRepository.getValue(), this.dependencies.dynamicRepository.getValue()),
                this.dependencies.appContainer, logUtils);
    }
}
