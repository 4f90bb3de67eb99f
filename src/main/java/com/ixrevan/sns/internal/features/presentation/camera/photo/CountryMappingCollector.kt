/*
 * Flow collector adapter that wraps each incoming country item, together with a fixed header and
 * an optional action text, into an issuer country value and forwards it downstream.
 */
package com.ixrevan.sns.internal.features.presentation.camera.photo

import com.ixrevan.sns.internal.features.presentation.country.CountryItem
import kotlinx.coroutines.flow.FlowCollector

internal class CountryMappingCollector(
    private val downstream: FlowCollector<IssuerCountry>,
    private val header: CharSequence,
    private val action: CharSequence?,
) : FlowCollector<CountryItem> {

    override suspend fun emit(value: CountryItem) {
        downstream.emit(IssuerCountry(header, action, value))
    }
}
