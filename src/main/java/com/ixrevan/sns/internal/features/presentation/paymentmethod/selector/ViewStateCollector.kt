/*
 * Turns each emitted selected key into a full ViewState and hands it to the wrapped collector. A
 * null repository or a missing string gives empty text. Continue is enabled for any non-null key.
 * An item is marked selected only for the key "bankCard", so a key such as "card" enables Continue
 * with nothing checked. Every item gets the same bank card title.
 */
package com.ixrevan.sns.internal.features.presentation.paymentmethod.selector

import com.ixrevan.sns.internal.features.data.repository.dynamic.LocalizedStrings
import com.ixrevan.sns.internal.features.presentation.paymentmethod.PaymentMethodItem
import kotlinx.coroutines.flow.FlowCollector

internal class ViewStateCollector(
    private val collector: FlowCollector<ViewState>,
    private val stringsRepository: LocalizedStrings?,
    private val items: List<PaymentMethodItem>,
) : FlowCollector<String?> {
    override suspend fun emit(value: String?) {
        collector.emit(
            ViewState(
                title = stringsRepository?.getString("sns_paymentmethods_selector_title")
                    .orEmpty(),
                sectionHeader = stringsRepository
                    ?.getString("sns_paymentmethods_selector_section")
                    .orEmpty(),
                continueButtonText = stringsRepository
                    ?.getString("sns_paymentmethods_selector_action_continue")
                    .orEmpty(),
                continueEnabled = value != null,
                items = items.map { item ->
                    SelectableItem(
                        title = stringsRepository?.getString("sns_paymentmethods_method_bankCard_title").orEmpty(),
                        isSelected = "bankCard" == value,
                    )
                }.let { ArrayList(it) }
            ),
        )
    }
}
