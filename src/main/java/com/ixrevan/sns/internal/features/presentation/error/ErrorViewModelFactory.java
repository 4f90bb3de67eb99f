/*
 * Builds the error screen's view model. It resolves the router from the hosting activity's
 * component and reads the error, document set type and request key from the fragment arguments.
 * The common and dynamic data sources from the core dependencies are passed through unchanged.
 */
package com.ixrevan.sns.internal.features.presentation.error;

import android.os.Bundle;

import androidx.lifecycle.AbstractSavedStateViewModelFactory;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import com.ixrevan.sns.internal.core.common.ActivityHost;
import com.ixrevan.sns.internal.core.common.BundleUtils;
import com.ixrevan.sns.internal.core.domain.CoreDependencies;
import com.ixrevan.sns.internal.features.data.model.common.ApiErrorModel;
import com.ixrevan.sns.internal.features.data.model.common.ErrorInfo;
import com.ixrevan.sns.internal.features.presentation.main.SNSAppActivity;
import com.ixrevan.sns.internal.features.presentation.main.ScreenRouter;

/**
 * Builds ErrorViewModel from the fragment arguments and substitutes a default for each missing
 * entry.
 */
public final class ErrorViewModelFactory extends AbstractSavedStateViewModelFactory {
    public final CoreDependencies dependencies;
    /**
     * Must be an SNSAppActivity, since create reaches the router through that class's component.
     */
    public final ActivityHost appListener;
    /**
     * Kept so create can read the launch entries directly; may be null when the fragment had no
     * arguments.
     */
    public final Bundle arguments;

    public ErrorViewModelFactory(ErrorFragment errorFragment, CoreDependencies coreDependencies, ActivityHost activityHost, Bundle bundle) {
        super(errorFragment, bundle);
        this.dependencies = coreDependencies;
        this.appListener = activityHost;
        this.arguments = bundle;
    }

    @Override
    public final ViewModel create(String key, Class modelClass, SavedStateHandle savedStateHandle) {
        ActivityHost appListener = this.appListener;
        // Without a host there is no router to hand the model, so creation stops here with
        // IllegalArgumentException.
        if (appListener == null) {
            throw new IllegalArgumentException("SNSErrorFragment requires appListener for ErrorController");
        }
        // Any ActivityHost that is not an SNSAppActivity fails here with ClassCastException.
        ScreenRouter router = ((SNSAppActivity) appListener).activityComponent.getValue().getScreenRouter();
        Bundle bundle = this.arguments;
        ApiErrorModel apiErrorModel = bundle != null ? (ApiErrorModel) BundleUtils.getTypedValue(bundle, "arg_error", ApiErrorModel.class, null) : null;
        // A missing error becomes an ErrorInfo with all fields null, which the view model then
        // maps to OopsFatalScreen.
        ApiErrorModel error = apiErrorModel == null ? new ErrorInfo(null, null, null) : apiErrorModel;
        String idDocSetType = bundle != null ? bundle.getString("arg_iddocsettype") : null;
        if (idDocSetType == null) {
            idDocSetType = "TYPE_UNKNOWN";
        }
        // Unlike the error and the document set type, a missing request key gets no default and
        // reaches the model as null.
        String requestKey = bundle != null ? bundle.getString("arg_request_key") : null;
        return new ErrorViewModel(
                error,
                idDocSetType,
                requestKey,
                router,
                this.dependencies.appContainer,
                this.dependencies.commonDataSource.getValue(),
                this.dependencies.dynamicRepository.getValue()
        );
    }
}
