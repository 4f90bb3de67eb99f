package com.ixrevan.sns.internal.features.presentation.geo

import com.ixrevan.sns.core.presentation.base.ViewState
import com.ixrevan.sns.internal.core.presentation.form.FormItem
import com.ixrevan.sns.internal.core.presentation.form.FormOptions
import com.ixrevan.sns.internal.core.presentation.form.FormStateData

internal class GeoFormStateLambda(
    private val viewModel: GeoViewModel
) {
    /**
     * InfoPage leaves the form state untouched.
     */
    suspend operator fun invoke(screen: ViewState) {
        when (screen) {
            is InfoPage -> Unit
            is ConfirmAddressForm -> {
                // Replaces the whole form state with a single item built from this screen; a null
                // title or subtitle stays null.
                viewModel.formState.value = FormStateData(
                    0,
                    listOf(
                        FormItem(
                            0,
                            screen.title?.toString(),
                            screen.subtitle?.toString(),
                            screen.formItems
                        )
                    ),
                    null,
                    FormOptions()
                )
            }
        }
    }
}
