/*
 * Sends all cached field values to the status use case and acts on the result. On success it
 * empties the cache and handles the new status; on failure it stops loading and raises the error
 * with idDocSetType.
 */
package com.ixrevan.sns.internal.features.presentation.esign

import com.ixrevan.sns.internal.features.data.model.esign.ESignSubmitRequest
import com.ixrevan.sns.internal.log.AppLogger
import kotlinx.coroutines.CoroutineScope

internal class ESignProvideDataCoroutine(
    private val viewModel: ESignViewModel,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val result = viewModel.statusUseCase.execute(
            viewModel.applicantRepository,
            ESignSubmitRequest(viewModel.fieldValueCache.toMap())
        )

        result.onSuccess {
            // Emptied before handleStatus, so any code it starts sees no stale values.
            viewModel.fieldValueCache = emptyMap()
            viewModel.handleStatus(it)
        }

        result.onFailure {
            viewModel.updateState { copy(isLoading = false) }
            viewModel.throwError(it, viewModel.idDocSetType)
        }

        // Runs after both branches, whatever the outcome.
        AppLogger.d("SNSESignViewModel", "provideData: ok=${result.isSuccess}", null)
    }

}
