package com.ixrevan.sns.internal.features.presentation.paymentmethod.selector

import com.ixrevan.sns.internal.features.data.repository.dynamic.LocalizedStrings
import com.ixrevan.sns.internal.features.presentation.paymentmethod.PaymentMethodItem
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.StateFlow

/** The selector's state for each selected method key of [selected] (ViewStateCollector builds it). */
internal class PaymentMethodViewStateFlow(
    private val selected: StateFlow<String?>,
    private val strings: LocalizedStrings?,
    private val items: List<PaymentMethodItem>,
) : Flow<ViewState> {
    override suspend fun collect(collector: FlowCollector<ViewState>) {
        selected.collect(ViewStateCollector(collector, strings, items))
    }
}
