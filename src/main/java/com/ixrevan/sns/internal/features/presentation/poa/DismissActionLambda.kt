package com.ixrevan.sns.internal.features.presentation.poa

import com.ixrevan.sns.internal.features.domain.documents.PhotoDocument

internal class DismissActionLambda(
    private val owner: ProofOfAddressViewModel,
    private val action: PhotoDocument,
) {

    /**
     * Shows the document's error text with a dismiss label.
     */
    suspend operator fun invoke() {
        owner.showAlert(
            action.error,
            owner.getString("sns_alert_action_dismiss")
        )
    }

}
