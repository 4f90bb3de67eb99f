/*
 * Marks the e-sign view state as loading, keeping other fields.
 */
package com.ixrevan.sns.internal.features.presentation.esign

internal suspend fun SNSESignViewState.showLoading() = copy(
    isLoading = true
)
