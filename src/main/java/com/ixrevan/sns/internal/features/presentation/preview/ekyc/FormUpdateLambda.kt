/*
 * Turns an AppData state into a one-page form by writing a new FormState to the view model's
 * formState. Any other EkycState is ignored, and the current form stays as it is.
 */
package com.ixrevan.sns.internal.features.presentation.preview.ekyc

import com.ixrevan.sns.internal.core.presentation.form.FormConfig
import com.ixrevan.sns.internal.core.presentation.form.FormPage
import com.ixrevan.sns.internal.core.presentation.form.FormState

class FormUpdateLambda(
    private val viewModel: EkycViewModel,
) {

    suspend operator fun invoke(state: EkycState) {

        if (state is AppData) {

            // Build a single form page from the app data's title, subtitle and form items
            val pages = listOf(
                FormPage(
                    0,
                    state.title?.toString(),
                    state.subtitle?.toString(),
                    state.formItems
                )
            )

            // The assignment replaces the whole form. Title and subtitle become Strings through
            // toString, so any spans on them are dropped.
            viewModel.formState.value = FormState(0, pages, null, FormConfig())
        }
    }
}
