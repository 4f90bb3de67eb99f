/*
 * Suspend flow body that builds the issuer country stream. It looks up the selected country label
 * and the placeholder string once. It then re-emits every value of the view model's country
 * placeholder flow as an issuer country that carries those two texts.
 */
package com.ixrevan.sns.internal.features.presentation.camera.photo

import com.ixrevan.sns.internal.features.data.repository.dynamic.LocalizedStrings
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

internal class CountryPlaceholderFlow(
    private val viewModel: DocumentSelectionViewModel,
    private val repository: LocalizedStrings,
) : suspend (FlowCollector<IssuerCountry>) -> Unit {

    override suspend fun invoke(collector: FlowCollector<IssuerCountry>) {
        val selectedCountry = viewModel.selectedCountryLabel(repository)
        // Both texts are resolved once for each invocation, not for each emitted item.
        val placeholder = viewModel.getString(repository, "sns_step_%s_selector_country_placeholder")
        val countries = viewModel.countryPlaceholder
        collector.emitAll(
            // Maps every country change to the issuer country state.
            object : Flow<IssuerCountry> {
                override suspend fun collect(collector: FlowCollector<IssuerCountry>) {
                    // The selected country label goes into the header slot of
                    // CountryMappingCollector, and the placeholder goes into its action slot.
                    countries.collect(CountryMappingCollector(collector, selectedCountry, placeholder))
                }
            },
        )
    }
}
