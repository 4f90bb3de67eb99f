/*
 * Builds the DocumentSelectionViewModel for a DocumentSelectorFragment, taking its repositories
 * and settings from CoreDependencies. The saved-state base class receives the fragment and the
 * default arguments. create then reads an optional prefill country from those same arguments and
 * wires the view model with country, dynamic-options and eKYC-source helpers built fresh on each
 * call.
 */
package com.ixrevan.sns.internal.features.presentation.camera.photo;

import android.os.Bundle;

import androidx.lifecycle.AbstractSavedStateViewModelFactory;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import com.ixrevan.sns.internal.core.domain.CoreDependencies;
import com.ixrevan.sns.internal.features.domain.CountriesUseCase;
import com.ixrevan.sns.internal.features.domain.DynamicOptionsUseCase;
import com.ixrevan.sns.internal.features.domain.ekyc.DocumentsFilter;
import com.ixrevan.sns.internal.features.domain.ekyc.EkycSourceResolver;

public final class DocumentSelectionViewModelFactory extends AbstractSavedStateViewModelFactory {
    public final String flowId;
    public final CoreDependencies coreDependencies;
    public final Bundle defaultArgs;

    public DocumentSelectionViewModelFactory(DocumentSelectorFragment owner, String flowId, CoreDependencies coreDependencies, Bundle defaultArgs) {
        super(owner, defaultArgs);
        this.flowId = flowId;
        this.coreDependencies = coreDependencies;
        this.defaultArgs = defaultArgs;
    }

    @Override
    public final ViewModel create(String key, Class modelClass, SavedStateHandle handle) {
        Bundle bundle = this.defaultArgs;
        // Null arguments, or arguments without the extra_prefill_country key, give a null prefill
        // country.
        String prefillCountry = bundle != null ? bundle.getString("extra_prefill_country") : null;
        CoreDependencies coreDependencies = this.coreDependencies;
        // The key, model class and SavedStateHandle are not used, so a DocumentSelectionViewModel
        // is returned whatever class is requested. The documents filter is a shared singleton
        // instance.
        return new DocumentSelectionViewModel(this.flowId, prefillCountry, coreDependencies.commonRepository.getValue(), coreDependencies.dynamicRepository.getValue(), coreDependencies.settings, new CountriesUseCase(coreDependencies.commonRepository.getValue(), coreDependencies.dynamicRepository.getValue()), new DynamicOptionsUseCase(coreDependencies), DocumentsFilter.INSTANCE, new EkycSourceResolver(coreDependencies.dynamicRepository.getValue()));
    }
}
