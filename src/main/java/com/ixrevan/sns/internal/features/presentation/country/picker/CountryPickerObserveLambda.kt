/*
 * Publishes the adapter as the presenter's selected items, then builds a country stream from the
 * presenter's items through SearchResultFlow and CountriesFlow, skips null values, and reports the
 * chosen country to the presenter host.
 */
package com.ixrevan.sns.internal.features.presentation.country.picker

import androidx.lifecycle.lifecycleScope

import com.ixrevan.sns.internal.core.common.collectIn

import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.take

internal class CountryPickerObserveLambda(
    private val presenter: SingleSelectPresenter,
    private val selection: CountryListAdapter,
    private val dialog: CountryPickerDialog,
) {

    suspend operator fun invoke() {
        presenter.selectedItems.emit(selection)

        val searchResults = SearchResultFlow(presenter.items)
        val countries = CountriesFlow(searchResults).filterNotNull()
        // Only the first picked country is delivered, then the dialog closes
        countries.take(1).collectIn(dialog.lifecycleScope) {
            // presenterHost is nullable; with no host the pick is dropped, but the dialog is still
            // dismissed.
            presenter.presenterHost?.onItemSelected(it)
            dialog.dismiss()
        }
    }

}
