/*
 * Reloads items with no errors passed, leaving the ready flag unchanged.
 */
package com.ixrevan.sns.internal.features.presentation.preview.applicantdata

internal suspend fun ApplicantDataViewModel.reloadData() {
    loadItems(null)
}
