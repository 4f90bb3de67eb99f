/*
 * Creates a SelfieWithDocumentCameraViewModel from a saved-state handle. It reads the document
 * type, country code and gallery flag from the handle, and takes the data and dynamic repositories
 * from the CoreDependencies it was given. The requested key and model class are not consulted, so
 * the same view model is returned, cast to T, for any request.
 */
package com.ixrevan.sns.internal.features.presentation.camera.photo.selfie;

import android.os.Bundle;

import androidx.lifecycle.AbstractSavedStateViewModelFactory;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import com.ixrevan.sns.internal.core.domain.CoreDependencies;
import com.ixrevan.sns.internal.features.data.model.common.DocumentType;
import com.ixrevan.sns.internal.features.data.model.common.DocumentTypeCompanion;
import com.ixrevan.sns.internal.features.data.repository.common.CommonDataSource;
import com.ixrevan.sns.internal.features.data.repository.dynamic.DynamicRepository;

public final class SelfieCaptureAltViewModelFactory extends AbstractSavedStateViewModelFactory {

    public final CoreDependencies domainRepository;

    public SelfieCaptureAltViewModelFactory(ActivitySavedStateOwner activitySavedStateOwner, CoreDependencies coreDependencies, Bundle bundle) {
        super(activitySavedStateOwner, bundle);
        this.domainRepository = coreDependencies;
    }

    @Override // androidx.lifecycle.AbstractSavedStateViewModelFactory
    public final <T extends ViewModel> T create(String key, Class<T> modelClass, SavedStateHandle handle) {
        // The stored type string is resolved through DocumentTypeCompanion.fromValue rather than
        // wrapped directly.
        DocumentType documentType = DocumentTypeCompanion.fromValue((String) handle.get("EXTRA_DOCUMENT_TYPE"));
        // Both repositories are fetched from their holders at creation time, once for each view
        // model built.
        CommonDataSource dataRepository = (CommonDataSource) this.domainRepository.dataRepository.getValue();
        DynamicRepository dynamicRepository = (DynamicRepository) this.domainRepository.dynamicRepository.getValue();
        Boolean galleryAvailable = (Boolean) handle.get("EXTRA_GALLERY_AVAILABLE");
        // The country code may be null. A missing gallery flag counts as false.
        SelfieWithDocumentCameraViewModel selfieWithDocumentCameraViewModel = new SelfieWithDocumentCameraViewModel(handle, documentType, dataRepository, dynamicRepository, (String) handle.get("EXTRA_COUNTRY_CODE"), galleryAvailable != null ? galleryAvailable.booleanValue() : false);
        return (T) selfieWithDocumentCameraViewModel;
    }
}
