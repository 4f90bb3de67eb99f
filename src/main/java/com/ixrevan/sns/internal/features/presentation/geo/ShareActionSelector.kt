/*
 * Chooses the share action button from canShare and the two counts, or returns none.
 */
package com.ixrevan.sns.internal.features.presentation.geo

import com.ixrevan.sns.internal.features.data.repository.dynamic.LocalizedStrings

/**
 * Selects the appropriate share action button label based on canShare and allow state.
 */
internal class ShareActionSelector(
    private val first: Int,
    private val second: Int,
    private val viewModel: GeoViewModel,
    private val dynamicRepository: LocalizedStrings
) {
    suspend fun select(): ButtonSpec? {
        // True only when first is below 2 and second is at most 1. For example, first 1 and second
        // 1 give true, while first 2 gives false.
        val allowCheck: Boolean = first < 2 && second <= 1
        val canShareResult: Boolean = viewModel.canShare
        // Without canShare, the upload button is returned whatever the counts are.
        return if (!canShareResult) {
            ButtonSpec(
                text = dynamicRepository.getString("sns_geolocation_action_uploadDocument") ?: "",
                intent = UploadAction
            )
        } else if (allowCheck) {
            // Null means this action has no button.
            null
        } else {
            ButtonSpec(
                text = dynamicRepository.getString("sns_geolocation_action_cannotShare") ?: "",
                intent = CannotShareAction
            )
        }
    }
}
