/*
 * When run as a coroutine, loads the agreements for the document captured at construction; the
 * scope argument is not used.
 */
package com.ixrevan.sns.internal.features.presentation.esign

import com.ixrevan.sns.internal.features.data.model.esign.ESignDocumentResponse
import kotlinx.coroutines.CoroutineScope

internal class ESignSubmitCoroutine(
    private val viewModel: ESignViewModel,
    private val document: ESignDocumentResponse,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.loadAgreements(document)
    }

}
