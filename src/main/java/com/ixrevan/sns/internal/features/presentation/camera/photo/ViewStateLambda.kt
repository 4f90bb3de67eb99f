/*
 * Packs the dialog state, title, issuer country, documents state and footer state into a
 * ViewState, passing each argument by position in the constructor's declared order.
 */
package com.ixrevan.sns.internal.features.presentation.camera.photo

internal class ViewStateLambda {
    suspend operator fun invoke(
        countryPickerDialogState: CountryPickerDialogState?,
        titleText: CharSequence,
        issuerCountry: IssuerCountry,
        documentsState: DocumentsState,
        footerState: FooterState
    ): ViewState {
        return ViewState(
            countryPickerDialogState,
            titleText,
            issuerCountry,
            documentsState,
            footerState
        )
    }
}
