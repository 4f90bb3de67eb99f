/*
 * Builds PrepareViewModel instances for the Android ViewModelProvider from one shared
 * CoreDependencies container. The environment is read directly from the container. The settings,
 * common-data and dynamic repositories are pulled from their lazy holders at the moment each view
 * model is created.
 */
package com.ixrevan.sns.internal.features.presentation.support;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.ixrevan.sns.internal.core.domain.CoreDependencies;
import com.ixrevan.sns.internal.features.data.repository.common.CommonDataSource;
import com.ixrevan.sns.internal.features.data.repository.dynamic.DynamicRepository;
import com.ixrevan.sns.internal.features.data.repository.settings.SettingsRepository;

import org.jetbrains.annotations.NotNull;

public final class PrepareViewModelFactory implements ViewModelProvider.Factory {
    public final CoreDependencies dependencies;

    public PrepareViewModelFactory(@NotNull CoreDependencies coreDependencies) {
        this.dependencies = coreDependencies;
    }

    @Override
    public final ViewModel create(@NotNull Class cls) {
        return new PrepareViewModel(this.dependencies.environment, (SettingsRepository) this.dependencies.settingsRepository.getValue(), (CommonDataSource) this.dependencies.commonDataSource.getValue(), (DynamicRepository) this.dependencies.dynamicRepository.getValue());
    }
}
