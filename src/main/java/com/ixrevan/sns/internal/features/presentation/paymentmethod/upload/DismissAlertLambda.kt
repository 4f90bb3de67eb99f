/*
 * Shows an alert titled with the photo document's error text, with a first button labelled by the
 * view model's dismiss string.
 */
package com.ixrevan.sns.internal.features.presentation.paymentmethod.upload

import com.ixrevan.sns.internal.features.domain.documents.PhotoDocument

private class DismissAlertLambda(
    private val viewModel: PaymentMethodUploadViewModel,
    private val document: PhotoDocument
) {

    suspend operator fun invoke() {
        viewModel.showAlert(
            title = document.error,
            firstButtonTitle = viewModel.getString("sns_alert_action_dismiss"),
        )
    }
}
