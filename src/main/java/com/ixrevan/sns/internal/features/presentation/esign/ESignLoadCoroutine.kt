/*
 * Coroutine body that starts the view model's agreement sending; the scope passed in is not used.
 */
package com.ixrevan.sns.internal.features.presentation.esign

import kotlinx.coroutines.CoroutineScope

internal class ESignLoadCoroutine(
    private val viewModel: ESignViewModel,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.sendAgreements()
    }

}
