/*
 * Builds the next AppData state when the user continues. The texts and resources come from the
 * current AppData, or from the view model if the current state is not AppData. The source id, form
 * items and OAuth instructions come from the values passed at construction.
 */
package com.ixrevan.sns.internal.features.presentation.preview.ekyc

internal class AppDataContinueLambda(
    private val viewModel: EkycViewModel,
    private val currentSourceId: String?,
    private val formItems: ArrayList<FormItem>,
    private val oauthInstructions: EkycOauthInstructions?,
) {

    suspend operator fun invoke(state: EkycState): AppData {
        // Uses the received app data, or requests it from the view model
        val appData = state as? AppData ?: viewModel.ensureAppData()
        val currentCountry = viewModel.currentCountry()

        // Only buttonContinue is fetched again as a string resource, and currentCountry is read
        // again on every call. The title, subtitle, skip button and resources carry over
        // unchanged.
        return AppData(
            title = appData.title,
            subtitle = appData.subtitle,
            buttonContinue = viewModel.getString("sns_ekyc_action_continue"),
            buttonSkip = appData.buttonSkip,
            resources = appData.resources,
            currentCountry = currentCountry,
            currentSourceId = currentSourceId,
            formItems = formItems,
            oauthInstructions = oauthInstructions
        )
    }

}
