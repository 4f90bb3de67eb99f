/*
 * Calls registerType on the registrar and finishes the flow with FinishArgs(true) when the result
 * holds no exception. Otherwise it passes the exception to throwError with the document type.
 */
package com.ixrevan.sns.internal.features.presentation.geo

import com.ixrevan.sns.internal.core.common.FinishArgs
import kotlinx.coroutines.CoroutineScope

/**
 * Runs the geo use case, then finishes on success or reports the error.
 */
internal class LocationRequestRunner(
    private val owner: GeoViewModel,
    private val viewModel: GeoViewModel
) {

    suspend fun run(scope: CoroutineScope) {
        try {
            val stepResult: Result<Unit> = viewModel.registrar.registerType()
            val errorInfo: Throwable? = stepResult.exceptionOrNull()
            if (errorInfo == null) {
                viewModel.finish(FinishArgs(true))
            } else {
                viewModel.throwError(errorInfo, viewModel.document.type.value)
            }
        } finally {
            // Progress is hidden on owner whatever the outcome, including a thrown exception or
            // cancellation.
            owner.showProgress(false)
        }
    }
}
