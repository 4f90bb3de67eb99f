/*
 * Builds a RestrictionsViewModel from the fragment's argument bundle and the app-wide
 * dependencies. The same bundle is handed to the superclass as defaults for the SavedStateHandle.
 * create reads an optional RestrictionDto under "arg_initial_state", or passes null when there is
 * no bundle. It also shares one commonDataSource between the view model and a new
 * RestrictionsFetcher.
 */
package com.ixrevan.sns.internal.features.presentation.restrictions;

import android.os.Bundle;

import androidx.lifecycle.AbstractSavedStateViewModelFactory;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import com.ixrevan.sns.internal.core.common.ActivityHost;
import com.ixrevan.sns.internal.core.common.BundleUtils;
import com.ixrevan.sns.internal.core.domain.CoreDependencies;
import com.ixrevan.sns.internal.features.data.model.common.remote.response.RestrictionDto;
import com.ixrevan.sns.internal.features.presentation.main.SNSAppActivity;


public final class RestrictionsViewModelFactory extends AbstractSavedStateViewModelFactory {

    public final Bundle initialArgs;
    public final String source;
    public final CoreDependencies appComponent;
    public final ActivityHost activityProvider;

    public RestrictionsViewModelFactory(RestrictionsFragment restrictionsFragment, CoreDependencies coreDependencies, Bundle bundle, ActivityHost activityHost, String source) {
        super(restrictionsFragment, bundle);
        this.appComponent = coreDependencies;
        this.initialArgs = bundle;
        this.activityProvider = activityHost;
        this.source = source;
    }

    @Override
    public final ViewModel create(String key, Class modelClass, SavedStateHandle savedStateHandle) {
        Bundle bundle = this.initialArgs;
        // The activity host is cast to SNSAppActivity, so with any other host this throws
        // ClassCastException.
        return new RestrictionsViewModel(bundle != null ? BundleUtils.getTypedValue(bundle, "arg_initial_state", RestrictionDto.class, null) : null, this.appComponent.appContainer, this.appComponent.commonDataSource.getValue(), this.appComponent.dynamicRepository.getValue(), new RestrictionsFetcher(this.appComponent.commonDataSource.getValue()), ((SNSAppActivity) this.activityProvider).captureContinuation.getValue(), new AnalyticsSource(this.source));
    }
}
