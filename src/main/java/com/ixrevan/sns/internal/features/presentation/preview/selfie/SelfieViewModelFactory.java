/*
 * Builds a SelfieViewModel tied to the selfie preview fragment's saved state. Each create call
 * makes a fresh VideoSelfieUploader and CountriesUseCase from the stored CoreDependencies. It
 * hands them to the view model together with the stored document and the supplied
 * SavedStateHandle.
 */
package com.ixrevan.sns.internal.features.presentation.preview.selfie;

import android.os.Bundle;

import androidx.lifecycle.AbstractSavedStateViewModelFactory;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import com.ixrevan.sns.internal.core.domain.CoreDependencies;
import com.ixrevan.sns.internal.features.data.model.common.Document;
import com.ixrevan.sns.internal.features.domain.CountriesUseCase;
import com.ixrevan.sns.internal.features.domain.VideoSelfieUploader;

public final class SelfieViewModelFactory extends AbstractSavedStateViewModelFactory {
    public final Document document;
    public final CoreDependencies dependencies;

    /**
     * The fragment serves as the saved-state registry owner, and defaultArgs seed the
     * SavedStateHandle that create later receives.
     */
    public SelfieViewModelFactory(Document document, SelfiePreviewFragment savedStateRegistryOwner, CoreDependencies dependencies, Bundle defaultArgs) {
        super(savedStateRegistryOwner, defaultArgs);
        this.document = document;
        this.dependencies = dependencies;
    }

    /**
     * The key and modelClass arguments are not read, so the result is a SelfieViewModel whatever
     * class is requested.
     */
    @Override
    public final ViewModel create(String key, Class modelClass, SavedStateHandle handle) {
        // A new uploader per create call, so view models built by this factory do not share one.
        VideoSelfieUploader uploader = new VideoSelfieUploader(this.dependencies);
        // The view model and CountriesUseCase each get their own getValue result from
        // dependencies.
        return new SelfieViewModel(this.document, handle, dependencies.commonDataSource.getValue(),
                dependencies.dynamicRepository.getValue(), uploader,
                new CountriesUseCase(dependencies.commonDataSource.getValue(),
                        dependencies.dynamicRepository.getValue()));
    }
}
