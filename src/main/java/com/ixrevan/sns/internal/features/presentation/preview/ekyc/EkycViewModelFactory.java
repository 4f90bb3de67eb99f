/*
 * Builds the eKYC view model for a fragment, using the AndroidX saved-state factory to supply the
 * SavedStateHandle. Dependencies come from a shared container, and an optional preset of country
 * and source id comes from the fragment arguments. create ignores key and modelClass and always
 * returns a new EkycViewModel cast to T.
 */
package com.ixrevan.sns.internal.features.presentation.preview.ekyc;

import android.os.Bundle;

import androidx.lifecycle.AbstractSavedStateViewModelFactory;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import com.ixrevan.sns.internal.core.domain.CoreDependencies;
import com.ixrevan.sns.internal.features.data.model.common.Document;
import com.ixrevan.sns.internal.features.data.repository.applicant.ApplicantInfoRepository;
import com.ixrevan.sns.internal.features.data.repository.common.CommonDataSource;
import com.ixrevan.sns.internal.features.data.repository.dynamic.DynamicDataSource;
import com.ixrevan.sns.internal.features.domain.CountriesUseCase;
import com.ixrevan.sns.internal.features.domain.ekyc.DocumentsFilter;
import com.ixrevan.sns.internal.features.domain.ekyc.EkycSourceResolver;
import com.ixrevan.sns.internal.features.domain.ekyc.SourceLookup;

import kotlin.text.StringsKt;

public final class EkycViewModelFactory extends AbstractSavedStateViewModelFactory {
    public final Document document;
    public final CoreDependencies container;
    public final Bundle args;
    public final boolean isReadOnly;

    public EkycViewModelFactory(
            Document document,
            EkycFragment fragment,
            CoreDependencies coreDependencies,
            Bundle bundle,
            boolean isReadOnly) {
        // The bundle is also passed to the base factory, which uses it as the default arguments of
        // the SavedStateHandle.
        super(fragment, bundle);
        this.document = document;
        this.container = coreDependencies;
        this.args = bundle;
        this.isReadOnly = isReadOnly;
    }

    @Override
    public <T extends ViewModel> T create(
            String key,
            Class<T> modelClass,
            SavedStateHandle savedStateHandle) {
        String country;
        Bundle argsForCountry = this.args;
        PredefinedParams predefinedParams = null;
        String sourceId = null;
        // A null bundle leaves both country and sourceId null, so no preset is built.
        if (argsForCountry != null) {
            country = argsForCountry.getString("args_country");
        } else {
            country = null;
        }
        Bundle argsForSourceId = this.args;
        if (argsForSourceId != null) {
            sourceId = argsForSourceId.getString("args_source_id");
        }
        // A preset is made only when both values are present and non-blank; for example a country
        // with a blank source id leaves predefinedParams null.
        if (country != null && !StringsKt.isBlank(country) && sourceId != null && !StringsKt.isBlank(sourceId)) {
            predefinedParams = new PredefinedParams(country, sourceId);
        }
        Document document = this.document;
        boolean readOnly = this.isReadOnly;
        // Repositories are fetched from the container through getValue on every create call.
        ApplicantInfoRepository applicantInfoRepository = this.container.applicantRepository.getValue();
        CommonDataSource commonDataSource = this.container.commonRepository.getValue();
        DynamicDataSource dynamicRepository2 = this.container.dynamicRepository.getValue();
        // A new CountriesUseCase and EkycSourceResolver are built for each view model, while
        // SourceLookup and DocumentsFilter are shared singleton instances.
        CountriesUseCase countriesUseCase = new CountriesUseCase(this.container.commonRepository.getValue(), this.container.dynamicRepository.getValue());
        SourceLookup sourceLookup = SourceLookup.INSTANCE;
        return (T) new EkycViewModel(document, readOnly, predefinedParams, applicantInfoRepository, sourceLookup, savedStateHandle, commonDataSource, dynamicRepository2, countriesUseCase, new EkycSourceResolver(this.container.dynamicRepository.getValue()), DocumentsFilter.INSTANCE);
    }
}
