/*
 * Contract for a country picker host: it supplies the picker config and a flow of text, accepts
 * the list adapter, and starts loading the countries.
 */
package com.ixrevan.sns.internal.features.presentation.country.picker;

import kotlinx.coroutines.flow.Flow;

public interface CountryPickerContract {
    PickerConfig getConfig();

    Flow<? extends CharSequence> observeCountries();

    void setAdapter(CountryListAdapter countryListAdapter);

    void loadCountries();
}
