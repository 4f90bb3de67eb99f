package com.ixrevan.sns.internal.ml.core

import kotlinx.coroutines.CoroutineScope

/**
 * A suspend lambda that runs [DetectorModel.execute].
 */
internal class ExecuteSolutionLambda(
    private val solution: DetectorModel,
) : suspend (CoroutineScope) -> Unit {

    // A failure of execute reaches the caller.
    override suspend fun invoke(scope: CoroutineScope) {
        solution.execute()
    }
}
