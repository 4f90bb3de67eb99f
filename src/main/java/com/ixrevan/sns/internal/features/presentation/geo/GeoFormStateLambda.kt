/*
 * Turns a ConfirmAddressForm screen into the shared form view model's state, a single section
 * carrying the screen's title, subtitle and form items, while an InfoPage leaves the form state
 * untouched.
 */
package com.ixrevan.sns.internal.features.presentation.geo

import com.ixrevan.sns.internal.core.presentation.form.FormConfig
import com.ixrevan.sns.internal.core.presentation.form.FormSection

internal class GeoFormStateLambda(
    private val viewModel: GeoViewModel
) {
    suspend operator fun invoke(screen: FormState) {
        when (screen) {
            is InfoPage -> Unit
            is ConfirmAddressForm -> {
                // Assigning a new value replaces the whole form state each time; title and
                // subtitle are passed as strings, or null when absent.
                viewModel.formState.value = com.ixrevan.sns.internal.core.presentation.form.FormState(
                    0,
                    listOf(
                        FormSection(
                            0,
                            screen.title?.toString(),
                            screen.subtitle?.toString(),
                            screen.formItems
                        )
                    ),
                    null,
                    FormConfig()
                )
            }
        }
    }
}
