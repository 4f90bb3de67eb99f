/*
 * When invoked, builds the continue button: the localized geolocation continue label, or empty
 * text if that string is missing, bound to ContinueAction.
 */
package com.ixrevan.sns.internal.features.presentation.geo

import com.ixrevan.sns.internal.features.data.repository.dynamic.LocalizedStrings

internal class ContinueActionLambda(private val strings: LocalizedStrings, private val viewModel: GeoViewModel) :
    suspend () -> ButtonSpec {
    override suspend fun invoke(): ButtonSpec {
        return ButtonSpec(
            strings.getString("sns_geolocation_action_continue").orEmpty(),
            ContinueAction
        )
    }
}
