/*
 * Forwards each CommonUiState emitted by the collected flow to ErrorFragment.updateCommonUiState,
 * in emission order.
 */
package com.ixrevan.sns.internal.features.presentation.error

import com.ixrevan.sns.core.presentation.base.CommonUiState
import kotlinx.coroutines.flow.FlowCollector

internal class ErrorUiStateCollector(
    private val owner: ErrorFragment
): FlowCollector<CommonUiState> {

    override suspend fun emit(value: CommonUiState) {
        owner.updateCommonUiState(value)
    }
}
