/*
 * A suspend lambda object that, when invoked, fires EidPrepareEvent on the given view model and
 * carries no other state.
 */
package com.ixrevan.sns.internal.features.presentation.preview.ekyc.eid.main

import kotlinx.coroutines.CoroutineScope

internal class EidEventLambda(
    val viewModel: EidMainViewModel
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.fireEvent(EidPrepareEvent)
    }
}
