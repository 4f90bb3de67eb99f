/*
 * Builds the single button for the geolocation screen, choosing its label and intent from the view
 * model's canShare flag.
 */
package com.ixrevan.sns.internal.features.presentation.geo

import com.ixrevan.sns.internal.features.data.repository.dynamic.LocalizedStrings

internal class ButtonSpecFactory(private val state: GeoViewModel, private val localizer: LocalizedStrings) {

    /**
     * Each branch looks up one localized string, and orEmpty turns a missing string into an empty
     * label instead of null.
     */
    suspend operator fun invoke(): ButtonSpec {
        return if (!state.canShare) {
            ButtonSpec(localizer.getString("sns_geolocation_action_cannotShare").orEmpty(), CannotShareAction)
        } else {
            ButtonSpec(localizer.getString("sns_geolocation_action_uploadDocument").orEmpty(), UploadAction)
        }
    }

}
