/*
 * Builds a SelfieCameraViewModel, with the SelfieDocumentPickerFragment as saved-state owner and
 * the given bundle as default arguments for the handle. The document type, country code and
 * gallery flag are read from that handle; the repositories come from CoreDependencies. The key and
 * model class passed to create are not consulted.
 */
package com.ixrevan.sns.internal.features.presentation.camera.photo.selfie;

import android.os.Bundle;

import androidx.lifecycle.AbstractSavedStateViewModelFactory;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import com.ixrevan.sns.internal.core.domain.CoreDependencies;
import com.ixrevan.sns.internal.features.data.model.common.DocumentType;
import com.ixrevan.sns.internal.features.data.repository.common.CommonDataSource;
import com.ixrevan.sns.internal.features.data.repository.dynamic.DynamicRepository;

public final class SelfieCaptureViewModelFactory extends AbstractSavedStateViewModelFactory {

    public final CoreDependencies dependencies;

    public SelfieCaptureViewModelFactory(SelfieDocumentPickerFragment selfieDocumentPickerFragment, CoreDependencies coreDependencies, Bundle bundle) {
        super(selfieDocumentPickerFragment, bundle);
        this.dependencies = coreDependencies;
    }

    @Override // androidx.lifecycle.AbstractSavedStateViewModelFactory
    public final <T extends ViewModel> T create(String key, Class<T> modelClass, SavedStateHandle handle) {
        // The raw string is wrapped in a new DocumentType directly, with no lookup step.
        DocumentType documentType = new DocumentType((String) handle.get("EXTRA_DOCUMENT_TYPE"));
        String countryCode = (String) handle.get("EXTRA_COUNTRY_CODE");
        // An absent gallery flag is treated as false below.
        Boolean galleryAvailable = (Boolean) handle.get("EXTRA_GALLERY_AVAILABLE");
        CommonDataSource dataRepository = this.dependencies.commonDataSource.getValue();
        DynamicRepository dynamicRepository = this.dependencies.dynamicRepository.getValue();
        // The unchecked cast means a caller asking for an unrelated class gets a
        // ClassCastException where the result is used, not here.
        return (T) new SelfieCameraViewModel(handle, documentType, dataRepository, dynamicRepository, countryCode, galleryAvailable != null ? galleryAvailable.booleanValue() : false);
    }
}
