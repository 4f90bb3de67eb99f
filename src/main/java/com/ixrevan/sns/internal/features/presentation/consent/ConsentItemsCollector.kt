/*
 * Builds the consent item list from the view model's agreement strings and emits it once to the
 * given collector. Entries flagged by SecondSideHelper are dropped, and each kept entry becomes a
 * ConsentItem labelled with its content title. The saved index and the finish call depend on how
 * many items remain, and the list is emitted in every case, including when it is empty.
 */
package com.ixrevan.sns.internal.features.presentation.consent

import com.ixrevan.sns.internal.core.common.FinishArgs
import com.ixrevan.sns.internal.features.presentation.country.CountryItem
import com.ixrevan.sns.internal.features.presentation.utils.SecondSideHelper
import kotlinx.coroutines.flow.FlowCollector

internal class ConsentItemsCollector(private val viewModel: ConsentViewModel) {

    suspend fun collect(collector: FlowCollector<List<ConsentItem>>) {
        val agreements = viewModel.getStrings().agreements

        // Indexes refer to the position in the full agreements list, skipped entries included
        val filteredItems = agreements
            ?.mapIndexedNotNull { index, option ->
                if (SecondSideHelper.containsSecondSideKeyword(option)) return@mapIndexedNotNull null
                // A missing country or title becomes an empty string instead of dropping the
                // entry.
                val code = option.country?.code ?: ""
                val labelText = option.content?.title ?: ""

                ConsentItem(
                    index,
                    country = CountryItem(
                        code = code,
                        name = labelText
                    )
                )
            } ?: ArrayList()

        // A single agreement is selected right away
        if (filteredItems.count() == 1) {
            viewModel.savedIndex.handle[viewModel.savedIndex.key] = filteredItems.first().index
        }
        // Nothing to choose from: close the screen
        if (filteredItems.isEmpty()) {
            viewModel.finish(FinishArgs())
        }

        collector.emit(
            ArrayList(filteredItems)
        )
    }
}
