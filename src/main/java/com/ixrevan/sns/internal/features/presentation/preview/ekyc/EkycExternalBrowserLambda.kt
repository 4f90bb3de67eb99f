package com.ixrevan.sns.internal.features.presentation.preview.ekyc

internal class EkycExternalBrowserLambda(
    private val externalUrlKey: String,
    private val message: String,
    private val externalBrowser: Boolean,
    private val presenter: EkycViewModel
) : suspend (EkycViewState) -> EkycViewState
{
    override suspend fun invoke(state: EkycViewState): EkycViewState
    {
        val string = presenter.getString("sns_ekyc_external_browser")
        // The incoming state is discarded. The label may be null when getString finds no string.
        return OAuth(externalUrlKey, message, externalBrowser, string)
    }
}
