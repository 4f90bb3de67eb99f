package com.ixrevan.sns.internal.features.presentation.preview.ekyc

import kotlinx.coroutines.CoroutineScope

/**
 * Matches the launch-style block type, but the scope argument is unused; only the stored block
 * runs, inside presenter.runWithProgress.
 */
internal class EkycPresentLambda(private val presenter: EkycViewModel, private val runWithProgress: suspend () -> Unit) : suspend (CoroutineScope) -> Unit
{
    override suspend fun invoke(scope: CoroutineScope)
    {
        presenter.runWithProgress(runWithProgress)
    }
}
