/*
 * A view model built on BaseViewModel2 with the common and dynamic data sources. Preparing runs
 * the base step first, then passes the state through updateState unchanged. The starting state is
 * a PrepareState with five nulls and an empty list.
 */
package com.ixrevan.sns.internal.features.presentation.support

import com.ixrevan.sns.core.presentation.base.BaseViewModel2
import com.ixrevan.sns.core.presentation.base.ViewState
import com.ixrevan.sns.internal.core.domain.AppContainer
import com.ixrevan.sns.internal.features.data.repository.common.CommonDataSource
import com.ixrevan.sns.internal.features.data.repository.dynamic.DynamicDataSource
import com.ixrevan.sns.internal.features.data.repository.settings.SettingsRepository

internal class PrepareViewModel(
    private val domain: AppContainer,
    private val settings: SettingsRepository,
    commonDataSource: CommonDataSource,
    dynamicRepository: DynamicDataSource
) : BaseViewModel2(commonDataSource, dynamicRepository) {
    override suspend fun onPrepare() {
        super.onPrepare()
        // The lambda hands back the state it receives, so no field changes.
        updateState {
            it
        }
    }

    override fun getDefaultState(): ViewState = PrepareState(null, null, null, null, null, emptyList())
}
