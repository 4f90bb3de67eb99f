/*
 * Creates a SimplePreviewViewModel, with the simple preview fragment as the saved-state owner.
 * Every view model it makes gets the same stored DocumentFileInfo plus both data sources from
 * CoreDependencies.
 */
package com.ixrevan.sns.internal.features.presentation.preview.simplepreview;

import android.os.Bundle;

import androidx.lifecycle.AbstractSavedStateViewModelFactory;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import com.ixrevan.sns.internal.core.domain.CoreDependencies;
import com.ixrevan.sns.internal.features.domain.documents.DocumentFileInfo;

public final class SimplePreviewViewModelFactory extends AbstractSavedStateViewModelFactory {
    public final DocumentFileInfo fileInfo;
    public final CoreDependencies dependencies;

    /**
     * Here defaultArgs comes before dependencies, unlike the selfie factory's constructor order.
     */
    public SimplePreviewViewModelFactory(DocumentFileInfo fileInfo, SimplePreviewFragment owner, Bundle defaultArgs, CoreDependencies dependencies) {
        super(owner, defaultArgs);
        this.fileInfo = fileInfo;
        this.dependencies = dependencies;
    }

    /**
     * The key, modelClass and SavedStateHandle are not used, so the view model receives no saved
     * state from the handle.
     */
    @Override
    public final ViewModel create(String key, Class modelClass, SavedStateHandle handle) {
        // Repositories are read from dependencies when create runs, not when the factory is built.
        return new SimplePreviewViewModel(fileInfo, this.dependencies.commonDataSource.getValue(),
                this.dependencies.dynamicRepository.getValue());
    }
}
