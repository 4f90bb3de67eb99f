/*
 * Runs the continue action of the address form. It records the click and loads countries. If a
 * required field is blank, it shows an address confirmation; otherwise it submits the fields and
 * finishes. A failed country load or submission goes to the view model's error handler with the
 * document type, and progress is hidden in every outcome.
 */
package com.ixrevan.sns.internal.features.presentation.geo

import com.ixrevan.sns.core.data.model.SNSGeneralException
import com.ixrevan.sns.internal.core.analytics.Control
import com.ixrevan.sns.internal.core.analytics.click
import com.ixrevan.sns.internal.core.common.FinishArgs
import com.ixrevan.sns.internal.features.data.model.common.GeoFieldInput
import kotlinx.coroutines.CoroutineScope

internal class SendAddressDataLambda(
    private val view: GeoViewModel,
    private val viewModel: GeoViewModel
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        try {
            viewModel.analyticsDelegate.click(Control.ContinueButton)

            GeoLog.log("sendAddressData: fields=${viewModel.fields.map { input -> input.field.documentRef.displayName() }}")

            // load countries
            viewModel.countriesUseCase.loadCountries(false).onSuccess { countries ->
                val fields = viewModel.fields
                // A value that is null, empty or whitespace counts as missing, but only for
                // required fields.
                val requiredFieldIsEmpty = fields.any { it.field.isRequired && it.value.isNullOrBlank() }
                if (requiredFieldIsEmpty) {
                    GeoLog.log("not all required fields are filled")
                    val strings = viewModel.getStrings()
                    viewModel.addressConfirmationState.value = AddressConfirmation(
                        viewModel.buildAddressConfirmation(strings, fields, countries.countries, viewModel.config)
                    )
                    // This returns from invoke itself and skips submission, while the finally
                    // block still hides progress.
                    return
                }

                viewModel.geoInfoSubmitter.submit(fields).onSuccess {
                    // Empties the stored field list before finishing.
                    viewModel.fieldsState.handle[viewModel.fieldsState.key] = emptyList<GeoFieldInput>()
                    viewModel.finish(FinishArgs(true))
                }.onFailure { e ->
                    viewModel.throwError(e, viewModel.document.type.value)
                }
            }.onFailure { _ ->
                viewModel.throwError(SNSGeneralException("Send address countries data error"), viewModel.document.type.value)
            }
        } finally {
            view.showProgress(false)
        }
    }
}
