/*
 * Tracks a screen view together with the view model's current document type and a fresh
 * permissions check, both read at the moment of the call.
 */
package com.ixrevan.sns.internal.features.presentation.geo

import com.ixrevan.sns.internal.core.analytics.Screen

internal class GeoScreenTrackLambda(
    private val viewModel: GeoViewModel
) {
    suspend operator fun invoke(screen: Screen) {
        viewModel.analytics
            .trackScreen(
                screen = screen,
                idDocSetType = viewModel.document.type.value,
                permissions = viewModel.permissionRequester.checkPermissions()
            )
    }
}
