/*
 * Builds the generic document-capture view model with every collaborator the caller supplies and
 * pins its document type to payment source. The constructor hands all twelve arguments to
 * DocumentCaptureViewModel unchanged and keeps no state of its own.
 */
package com.ixrevan.sns.internal.features.presentation.paymentmethod.upload;

import androidx.lifecycle.SavedStateHandle;

import com.ixrevan.sns.internal.core.common.BitmapOrientationDetector;
import com.ixrevan.sns.internal.features.data.model.common.Document;
import com.ixrevan.sns.internal.features.data.repository.dynamic.DynamicDataRepository;
import com.ixrevan.sns.internal.features.domain.CountriesUseCase;
import com.ixrevan.sns.internal.features.domain.DocumentDataSource;
import com.ixrevan.sns.internal.features.domain.DocumentSidenessResolver;
import com.ixrevan.sns.internal.features.domain.ExifRotator;
import com.ixrevan.sns.internal.features.domain.mrtd.MrtdChecker;
import com.ixrevan.sns.internal.features.domain.mrtd.MrtdErrorResolver;
import com.ixrevan.sns.internal.features.domain.utils.LogUtils;
import com.ixrevan.sns.internal.features.presentation.utils.DocumentCaptureViewModel;
import com.ixrevan.sns.internal.features.presentation.utils.DocumentSideState;

public final class PaymentSourceUploadViewModel extends DocumentCaptureViewModel {
    public PaymentSourceUploadViewModel(Document document, SavedStateHandle savedStateHandle,
                                        DynamicDataRepository dynamicRepository,
                                        DocumentSidenessResolver documentSidenessResolver,
                                        ExifRotator exifRotator,
                                        DocumentDataSource documentDataSource,
                                        BitmapOrientationDetector bitmapOrientationDetector,
                                        CountriesUseCase countriesUseCase, LogUtils logUtils,
                                        MrtdErrorResolver mrtdErrorResolver, MrtdChecker mrtdChecker,
                                        DocumentSideState documentSideState) {
        // Argument order must match the superclass constructor exactly, since several parameters
        // could be swapped without a compile error only where types coincide.
        super(document, savedStateHandle, dynamicRepository, documentSidenessResolver, exifRotator,
                documentDataSource, bitmapOrientationDetector, countriesUseCase, logUtils, mrtdErrorResolver,
                mrtdChecker, documentSideState);
    }

    /** Always uses the payment source document type, whatever is requested. */
    @Override
    public final void setIdDocType(String requestedType) {
        // The parameter is discarded, so the superclass's type-dependent behaviour sees
        // "PAYMENT_SOURCE" even if the caller asked for another type.
        super.setIdDocType("PAYMENT_SOURCE");
    }
}
