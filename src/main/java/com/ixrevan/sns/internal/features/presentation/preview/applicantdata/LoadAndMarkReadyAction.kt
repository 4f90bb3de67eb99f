/*
 * Loads items without validation errors, then flags the screen ready.
 */
package com.ixrevan.sns.internal.features.presentation.preview.applicantdata

internal suspend fun ApplicantDataViewModel.loadAndMarkReady() {
    loadItems(null)
    setReady(true)
}
