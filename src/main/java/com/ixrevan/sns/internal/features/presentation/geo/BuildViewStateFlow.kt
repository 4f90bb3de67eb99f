/*
 * Turns location events from the geo view model into display text for the UI. build first needs an
 * applicant and a config from the base holder. If either is missing, it reports an error and emits
 * nothing. Otherwise it sets canShare and extras on the view model and then forwards one text per
 * event into the collector.
 */
package com.ixrevan.sns.internal.features.presentation.geo

import com.ixrevan.sns.core.data.model.SNSGeneralException
import com.ixrevan.sns.core.presentation.base.BaseHolder
import com.ixrevan.sns.internal.features.data.model.common.ErrorInfo
import com.ixrevan.sns.internal.features.data.repository.dynamic.LocalizedStrings
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.transformLatest

/**
 * Builds the flow that maps location events to UI view state.
 */
class BuildViewStateFlow(
    private val baseViewModel: BaseHolder,
    private val viewModel: GeoViewModel
) {
    /**
     * Suspends for as long as locationFlow keeps emitting, because emitAll collects it into the
     * given collector.
     */
    suspend fun build(collector: FlowCollector<Any?>) {
        val applicant = baseViewModel.applicant
        // A missing applicant ends build early, after the view model is given the error with the
        // document type.
        if (applicant == null) {
            GeoLog.log("buildViewStateFlow: applicant null")
            viewModel.throwError(ErrorInfo(SNSGeneralException("Geo PoA error. Applicant null")), viewModel.document.type.value)
            return
        }
        val config = baseViewModel.config
        if (config == null) {
            GeoLog.log("buildViewStateFlow: config null")
            viewModel.throwError(ErrorInfo(SNSGeneralException("Geo PoA error. Config null")), viewModel.document.type.value)
            return
        }
        val requestedDocument = applicant.documents().items.firstOrNull { it.details.isActive() }
        // canShare is false when no document is active, or when the first active one is not
        // allowed.
        viewModel.canShare = requestedDocument?.isAllowed() ?: false
        viewModel.extras = config.extras ?: emptyMap()
        val repository = baseViewModel.dynamicRepository ?: LocalizedStrings()
        // transformLatest cancels the work for an older event when a newer one arrives.
        collector.emitAll(
            viewModel.locationFlow.transformLatest { locationEvent ->
                val text = when (locationEvent) {
                    is LocationEvent.Location -> {
                        val firstLine = repository.getString("sns_geolocation_event_found") ?: ""
                        val secondLine = repository.getString("sns_geolocation_event_turnGPS") ?: ""
                        val stringBuilder = StringBuilder()
                        // With strings A and B and expressed X, the text is "A\n\nB\nX\n". A
                        // missing string leaves its line empty.
                        stringBuilder.append("$firstLine\n")
                        stringBuilder.append("\n")
                        stringBuilder.append("$secondLine\n")
                        stringBuilder.append("${locationEvent.expressed}\n")
                        stringBuilder.toString()
                    }
                    is LocationEvent.Address -> {
                        val addressLabel = repository.getString("sns_geolocation_event_address") ?: ""
                        val addressList = locationEvent.addresses
                        val builder = StringBuilder()
                        builder.append("${addressLabel}: \n")
                        val addressCount = addressList.size
                        // Each address adds one line holding only its first address line, so an
                        // empty list yields just the label line.
                        for (idx in 0 until addressCount) {
                            val item = addressList[idx]
                            builder.append("${item.getAddressLine(0)}\n")
                        }
                        builder.toString()
                    }
                    is LocationEvent.None -> {
                        repository.getString("sns_geolocation_event_locationRequired") ?: ""
                    }
                    else -> ""
                }
                emit(text)
            }
        )
    }
}
