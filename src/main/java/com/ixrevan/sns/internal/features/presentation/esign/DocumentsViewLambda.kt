/*
 * Builds the documents-screen state: a DocumentsView with no bottom sheet and the localized
 * continue label, with the button judged against that view.
 */
package com.ixrevan.sns.internal.features.presentation.esign

import com.ixrevan.sns.internal.core.analytics.Screen

internal suspend fun ESignViewModel.documentsViewLambda(): SNSESignViewState {
    val documentsView = DocumentsView()
    return SNSESignViewState(
        view = documentsView,
        button = getString("sns_esign_documents_action_continue"),
        buttonEnabled = isButtonEnabled(documentsView),
        analytics = Analytics(Screen.ESignDocumentsScreen ?: currentScreen(), emptyMap()),
        false,
    )
}
