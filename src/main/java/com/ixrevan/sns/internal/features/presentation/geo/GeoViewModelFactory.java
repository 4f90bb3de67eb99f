/*
 * Assembles GeoViewModel. It requires the document from saved state, then builds the geo
 * repository and the form, submit and document-type collaborators from the core dependencies. It
 * reads the skip-geolocation flag from the plugged core module and adds the countries use case and
 * a countdown keeper. Three factories for location services, permission requests and location
 * acquisition are passed in, all sharing one tagged logger created per model.
 */
package com.ixrevan.sns.internal.features.presentation.geo;

import android.os.Bundle;

import androidx.lifecycle.AbstractSavedStateViewModelFactory;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import com.ixrevan.sns.core.SNSCoreModule;
import com.ixrevan.sns.core.SNSModule;
import com.ixrevan.sns.internal.core.common.ActivityHost;
import com.ixrevan.sns.internal.core.common.SNSCore;
import com.ixrevan.sns.internal.core.domain.CoreDependencies;
import com.ixrevan.sns.internal.core.presentation.android.location.LocationAcquisitionController;
import com.ixrevan.sns.internal.core.presentation.android.location.LocationServiceController;
import com.ixrevan.sns.internal.core.presentation.android.location.LocationSettingsUtils;
import com.ixrevan.sns.internal.core.presentation.android.PermissionRequester;
import com.ixrevan.sns.internal.features.data.model.common.Document;
import com.ixrevan.sns.internal.features.data.repository.common.CommonDataSource;
import com.ixrevan.sns.internal.features.data.repository.dynamic.DynamicDataSource;
import com.ixrevan.sns.internal.features.domain.CountriesUseCase;
import com.ixrevan.sns.internal.features.domain.geo.DocumentTypeRegistrar;
import com.ixrevan.sns.internal.features.domain.geo.EncodeLocationUseCase;
import com.ixrevan.sns.internal.features.domain.geo.GeoFormUseCase;
import com.ixrevan.sns.internal.features.domain.geo.GeoInfoSubmitter;
import com.ixrevan.sns.internal.features.domain.geo.GeoRepository;
import com.ixrevan.sns.internal.features.domain.utils.LogUtils;
import com.ixrevan.sns.internal.features.domain.utils.TaggedLogger;
import com.ixrevan.sns.internal.features.presentation.main.SNSAppActivity;
import com.ixrevan.sns.internal.features.presentation.verification.CountdownKeeper;

import java.util.Map;
import java.util.Set;

import kotlin.jvm.functions.Function1;

public final class GeoViewModelFactory extends AbstractSavedStateViewModelFactory {
    public final CoreDependencies dependencies;
    /**
     * Cast to SNSAppActivity in create to reach the document type collector; a host of another
     * type fails there with ClassCastException.
     */
    public final ActivityHost activity;

    public GeoViewModelFactory(GeoFragment geoFragment, CoreDependencies coreDependencies, ActivityHost activityHost, Bundle bundle) {
        super(geoFragment, bundle);
        this.dependencies = coreDependencies;
        this.activity = activityHost;
    }

    @Override
    public final ViewModel create(String key, Class modelClass, SavedStateHandle savedStateHandle) {
        // The base factory seeds the SavedStateHandle from the bundle given to its constructor, so
        // a document passed in the fragment arguments is found here and is also kept across
        // recreation.
        Document document = (Document) savedStateHandle.get("ARGS_DOCUMENT");
        if (document == null) {
            // Creation stops at once without a document, since the document-type registrar and the
            // model both need it.
            throw new IllegalStateException("Required value was null.");
        }
        LogUtils logUtils = new LogUtils(0);
        // One logger per model, shared by the location source, the permission requester and the
        // location tracker built later.
        TaggedLogger taggedLogger = new TaggedLogger("SumSubGeo", logUtils);
        // The geo repository encodes locations through an EncodeLocationUseCase over the
        // dependencies' JSON instance and is used only by the form use case below.
        GeoRepository geoRepository = new GeoRepository(
                this.dependencies.applicantInfoRepository.getValue(),
                this.dependencies.commonDataSource.getValue(),
                new EncodeLocationUseCase(this.dependencies.json)
        );
        Object companion = GeoViewModel.Companion;
        CommonDataSource commonDataSource = this.dependencies.commonDataSource.getValue();
        DynamicDataSource dynamicRepository = this.dependencies.dynamicRepository.getValue();
        GeoFormUseCase geoFormUseCase = new GeoFormUseCase(
                this.dependencies.applicantInfoRepository.getValue(),
                this.dependencies.commonDataSource.getValue(),
                this.dependencies.dynamicRepository.getValue(),
                geoRepository
        );
        GeoInfoSubmitter geoInfoSubmitter = new GeoInfoSubmitter(
                this.dependencies.applicantInfoRepository.getValue(),
                this.dependencies.commonDataSource.getValue()
        );
        // The registrar is bound to this document and gets the activity's document type collector,
        // so the host must be an SNSAppActivity.
        DocumentTypeRegistrar documentTypeRegistrar = new DocumentTypeRegistrar(
                document,
                this.dependencies.applicantInfoRepository.getValue(),
                this.dependencies.commonDataSource.getValue(),
                ((SNSAppActivity) this.activity).activityComponent.getValue().getDocumentTypeCollector()
        );
        // The module is looked up by SNSCoreModule's class name; if none is plugged in, or the
        // result is of another type, the flag stays false and the form is not skipped.
        SNSModule pluggedModule = SNSCore.INSTANCE.getPluggedModule(SNSCoreModule.class.getName());
        SNSCoreModule coreModule = pluggedModule instanceof SNSCoreModule ? (SNSCoreModule) pluggedModule : null;
        boolean skipGeolocationForm = false;
        if (coreModule != null) {
            skipGeolocationForm = coreModule.isSkipGeolocationForm();
        }
        CountriesUseCase countriesUseCase = new CountriesUseCase(
                this.dependencies.commonDataSource.getValue(),
                this.dependencies.dynamicRepository.getValue()
        );
        // The keeper combines the saved state handle with the countdown map shared through the
        // dependencies, cast here to a raw Map.
        CountdownKeeper countdownKeeper = new CountdownKeeper(savedStateHandle, (Map) this.dependencies.countdownMap.getValue());
        // The last three arguments are factories, not instances; each invocation by the model
        // builds a new object, and only then.
        return new GeoViewModel(
                savedStateHandle,
                commonDataSource,
                dynamicRepository,
                geoFormUseCase,
                geoInfoSubmitter,
                documentTypeRegistrar,
                skipGeolocationForm,
                countriesUseCase,
                countdownKeeper,
                document,
                () -> createLocationSource(this, taggedLogger),
                (Function1<Set, PermissionRequester>) permissions -> createPermissionRequest(taggedLogger, permissions),
                () -> createLocationTracker(taggedLogger)
        );
    }

    /**
     * Builds a controller whose enabled check comes from LocationSettingsUtils over the
     * dependencies' context, logging through the shared logger.
     */
    public static final LocationServiceController createLocationSource(GeoViewModelFactory factory, TaggedLogger taggedLogger) {
        return new LocationServiceController(LocationSettingsUtils.createEnabledChecker(factory.dependencies.context), taggedLogger);
    }

    /**
     * Builds a requester for the set of permissions the model passes in, with a new one for each
     * call.
     */
    public static final PermissionRequester createPermissionRequest(TaggedLogger taggedLogger, Set permissions) {
        return new PermissionRequester(taggedLogger, permissions);
    }

    /**
     * Builds a new acquisition controller that logs through the shared logger.
     */
    public static final LocationAcquisitionController createLocationTracker(TaggedLogger taggedLogger) {
        return new LocationAcquisitionController(taggedLogger);
    }
}
