/*
 * Error handler for the country documents flow. It logs the failure under a tag derived from the
 * collector, then passes the error and the view model's current document type back to the view
 * model.
 */
package com.ixrevan.sns.internal.features.presentation.camera.photo

import com.ixrevan.sns.internal.features.domain.CountryDocumentsResult
import com.ixrevan.sns.internal.log.AppLogger
import com.ixrevan.sns.internal.log.LogTags
import kotlinx.coroutines.flow.FlowCollector

internal class FlowErrorHandler(
    private val viewModel: DocumentSelectionViewModel,
) : suspend (FlowCollector<CountryDocumentsResult>, Throwable) -> Unit {

    override suspend fun invoke(
        collector: FlowCollector<CountryDocumentsResult>,
        error: Throwable,
    ) {
        // A throwable without a message is logged with empty text.
        AppLogger.e(LogTags.tag(collector), error.message.orEmpty(), error)
        viewModel.throwError(error, viewModel.documentType)
    }
}
