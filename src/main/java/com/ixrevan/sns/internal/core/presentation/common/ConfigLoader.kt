/*
 * Fetches the agreement config from the owner's view model and hands it to callback, but does
 * nothing if the config is null or the given scope was cancelled during the fetch.
 */
package com.ixrevan.sns.internal.core.presentation.common

import com.ixrevan.sns.internal.features.data.model.common.AgreementConfig
import com.ixrevan.sns.internal.features.presentation.sumsubid.SumsubIdDelegate
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive

internal class ConfigLoader(
    private val owner: SumsubIdDelegate,
    private val callback: (AgreementConfig) -> Unit
) {

    suspend fun load(scope: CoroutineScope) {
        val config = owner.fragment.viewModel.getConfig() ?: return
        if (scope.isActive) {
            callback(config)
        }
    }

}
