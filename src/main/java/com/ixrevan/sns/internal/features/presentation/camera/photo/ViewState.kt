/*
 * Immutable screen state that gathers the optional country picker dialog, the title text, the
 * issuer country field, the documents state and the footer state.
 */
package com.ixrevan.sns.internal.features.presentation.camera.photo

import com.ixrevan.sns.core.presentation.base.BaseViewState

internal data class ViewState(
    val countryPickerDialog: CountryPickerDialogState?,
    val titleText: CharSequence,
    val issuerCountry: IssuerCountry,
    val documents: DocumentsState,
    val footer: FooterState
): BaseViewState()
