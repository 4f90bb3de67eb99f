/*
 * Loads countries through the view model's use case and emits the country resolved from that list,
 * or null when a successful result holds no list. On failure, it logs the exception with a tag
 * taken from the collector and passes it to throwError along with the view model's document type,
 * and emits nothing.
 */
package com.ixrevan.sns.internal.features.presentation.camera.photo

import com.ixrevan.sns.internal.features.domain.CountryData
import com.ixrevan.sns.internal.log.AppLogger
import com.ixrevan.sns.internal.log.LogTags
import kotlinx.coroutines.flow.FlowCollector

internal class ViewStateEmitLambda(
    private val viewModel: DocumentSelectionViewModel
) {
    suspend operator fun invoke(flowCollector: FlowCollector<CountryData?>) {
        val result = viewModel.countriesUseCase.loadCountries(false)
        if (result.isSuccess) {
            val countries = result.getOrNull()
            flowCollector.emit(
                countries?.let { viewModel.countriesUseCase.resolveCountry(it) }
            )
            // Returning here keeps the error path from running after a successful emit.
            return
        }
        val exception = result.exceptionOrNull() as Exception
        AppLogger.e(LogTags.tag(flowCollector), exception.message ?: "", exception)
        viewModel.throwError(exception, viewModel.documentType)
    }
}
