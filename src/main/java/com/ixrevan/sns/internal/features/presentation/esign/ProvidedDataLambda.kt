/*
 * Shows the fields of the documents data with a localized continue label and data-screen
 * analytics.
 */
package com.ixrevan.sns.internal.features.presentation.esign

import com.ixrevan.sns.internal.core.analytics.Screen
import com.ixrevan.sns.internal.features.data.model.esign.ESignDocumentsData

/**
 * Builds the provided data screen state; the incoming state is not used.
 */
internal class ProvidedDataLambda(
    private val documentsData: ESignDocumentsData,
    private val viewModel: ESignViewModel
) : suspend (SNSESignViewState) -> SNSESignViewState {

    override suspend fun invoke(state: SNSESignViewState): SNSESignViewState {
        // Null fields become an empty list, so the view always receives a list.
        val dataView = DataView(documentsData.fields ?: emptyList())
        val buttonText = viewModel.getString("sns_esign_provided_data_action_continue")
        // The third value is fixed at true, whereas the agreement step reads it from the view
        // model.
        return SNSESignViewState(
            dataView,
            buttonText,
            true,
            Analytics(Screen.ESignDataScreen, emptyMap()),
            false
        )
    }
}
