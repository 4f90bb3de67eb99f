/*
 * Replaces whatever state it receives with an OAuth state. That state carries the constructor's
 * URL key, message and browser flag plus a localized label.
 */
package com.ixrevan.sns.internal.features.presentation.preview.ekyc

internal class EkycExternalBrowserLambda(
    private val externalUrlKey: String,
    private val message: String,
    private val externalBrowser: Boolean,
    private val presenter: EkycViewModel
) : suspend (EkycState) -> EkycState
{
    override suspend fun invoke(state: EkycState): EkycState
    {
        // Any null from the lookup is passed to OAuth unchanged.
        val string = presenter.getString("sns_ekyc_external_browser")
        return OAuth(externalUrlKey, message, externalBrowser, string)
    }
}
