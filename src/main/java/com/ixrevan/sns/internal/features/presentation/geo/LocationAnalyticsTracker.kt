/*
 * Records an analytics event for the location button, then starts the location request.
 */
package com.ixrevan.sns.internal.features.presentation.geo

import com.ixrevan.sns.internal.core.analytics.AnalyticsDelegate
import com.ixrevan.sns.internal.core.analytics.Control

/**
 * Tracks location button analytics event and triggers the location request.
 */
class LocationAnalyticsTracker(
    private val viewModel: GeoViewModel
) {
    suspend fun track() {
        val isEnabled = viewModel.locationSettings.isLocationEnabled()
        // With zero attempts so far the control is StartButton; any other count, such as 2, gives
        // RetryButton.
        val control = if (viewModel.attemptCount == 0) Control.StartButton else Control.RetryButton
        AnalyticsDelegate.track(
            viewModel.screen(),
            control,
            mapOf("IS_LOCATION_ENABLED" to isEnabled.toString())
        )
        // Runs after tracking, so the event is sent before the request starts.
        viewModel.runLocationRequest()
    }
}
