/*
 * Runs submitApplicantData, the validate-then-save flow, inside runAction.
 */
package com.ixrevan.sns.internal.features.presentation.preview.applicantdata

internal suspend fun ApplicantDataViewModel.runSubmit() {
    runAction { submitApplicantData() }
}
