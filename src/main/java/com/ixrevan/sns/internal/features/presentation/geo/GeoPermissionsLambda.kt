/*
 * Reports whether all permissions were granted as one analytics event whose only parameter is
 * hasAllPermissions.
 */
package com.ixrevan.sns.internal.features.presentation.geo

internal class GeoPermissionsLambda(
    private val viewModel: GeoViewModel
) {
    suspend operator fun invoke(hasAllPermissions: Boolean) {
        viewModel.analytics.trackEvent(
            params = mapOf(
                "hasAllPermissions" to hasAllPermissions
            )
        )
    }
}
