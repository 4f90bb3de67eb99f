package com.ixrevan.sns.internal.features.presentation.preview.selfie;

import android.os.Bundle;

import androidx.lifecycle.AbstractSavedStateViewModelFactory;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import com.ixrevan.sns.internal.core.domain.CoreDependencies;
import com.ixrevan.sns.internal.features.data.model.common.Document;
import com.ixrevan.sns.internal.features.data.repository.common.CommonDataSource;
import com.ixrevan.sns.internal.features.data.repository.dynamic.DynamicDataRepository;
import com.ixrevan.sns.internal.features.data.repository.dynamic.DynamicRepository2;
import com.ixrevan.sns.internal.features.domain.CountriesUseCase;
import com.ixrevan.sns.internal.features.domain.VideoSelfieUploader;

/**
 * Builds SelfieViewModel from the fragment's saved-state registry; key and modelClass are ignored,
 * so every request yields a SelfieViewModel.
 */
public final class SelfieViewModelFactory extends AbstractSavedStateViewModelFactory {
    public final Document document;
    public final CoreDependencies appContainer;

    public SelfieViewModelFactory(Document document, SelfiePreviewFragment savedStateRegistryOwner, CoreDependencies appContainer, Bundle defaultArgs) {
        super(savedStateRegistryOwner, defaultArgs);
        this.document = document;
        this.appContainer = appContainer;
    }

    @Override
    public final ViewModel create(String key, Class modelClass, SavedStateHandle handle) {
        // A new uploader is made on every create call, so view models never share one.
        VideoSelfieUploader uploader = new VideoSelfieUploader(this.appContainer);
        // The view model and CountriesUseCase each get their own getValue result from
        // appContainer.
        return new SelfieViewModel(this.document, handle, (CommonDataSource) appContainer.commonDataSource.getValue(),
                (DynamicRepository2) appContainer.dynamicRepository.getValue(), uploader,
                new CountriesUseCase((CommonDataSource) appContainer.commonDataSource.getValue(),
                        (DynamicDataRepository) appContainer.dynamicRepository.getValue()));
    }
}
