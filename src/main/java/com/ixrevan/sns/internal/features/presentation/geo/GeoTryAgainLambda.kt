/*
 * Builds the try-again button spec with a localized label and the NoneAction intent; a missing
 * translation yields an empty label rather than null.
 */
package com.ixrevan.sns.internal.features.presentation.geo

import com.ixrevan.sns.internal.features.data.repository.dynamic.LocalizedStrings

internal class GeoTryAgainLambda(
    private val viewModel: GeoViewModel,
    private val repository: LocalizedStrings
) {
    suspend operator fun invoke(): ButtonSpec {
        return ButtonSpec(
            text = repository.getString("sns_geolocation_action_tryAgain") ?: "",
            intent = GeoScreenIntent.NoneAction
        )
    }
}
