/*
 * Fills the state's title, prompt and submit label with looked-up strings for the applicant data
 * step.
 */
package com.ixrevan.sns.internal.features.presentation.preview.applicantdata

internal fun ApplicantDataViewModel.loadFormStrings() {
    updateState {
        it.copy(
            title = getString("sns_step_APPLICANT_DATA_title"),
            prompt = getString("sns_step_APPLICANT_DATA_prompt"),
            label = getString("sns_data_action_submit"),
        )
    }
}
