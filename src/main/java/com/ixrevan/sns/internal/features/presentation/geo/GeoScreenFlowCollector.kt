/*
 * Maps each geo step to an analytics screen and forwards it downstream: AddressConfirmation
 * becomes the form screen, and every other step becomes the plain proof-of-address screen.
 */
package com.ixrevan.sns.internal.features.presentation.geo

import com.ixrevan.sns.internal.core.analytics.Screen
import kotlinx.coroutines.flow.FlowCollector

internal class GeoScreenFlowCollector(
    private val downstream: FlowCollector<Screen>,
    viewModel: GeoViewModel
) : FlowCollector<GeoStep> {

    override suspend fun emit(value: GeoStep) {
        (if (value is AddressConfirmation) Screen.ProofOfAddressFormScreen else Screen.ProofOfAddressScreen).also {
            downstream.emit(it)
        }
    }
}
