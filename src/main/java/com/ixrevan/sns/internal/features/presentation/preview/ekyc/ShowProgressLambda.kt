/*
 * Runs the view model's submit and then always calls showProgress(false), whether submit returns,
 * throws, or is cancelled. The scope argument is unused.
 */
package com.ixrevan.sns.internal.features.presentation.preview.ekyc

import kotlinx.coroutines.CoroutineScope

internal class ShowProgressLambda(
    private val viewModel: EkycViewModel
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        try {
            viewModel.submit()
        } finally {
            viewModel.showProgress(false)
        }
    }
}
