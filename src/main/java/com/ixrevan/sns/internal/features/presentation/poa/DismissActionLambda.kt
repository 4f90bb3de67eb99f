package com.ixrevan.sns.internal.features.presentation.poa

import com.ixrevan.sns.internal.features.domain.documents.PhotoDocument

internal class DismissActionLambda(
    private val owner: ProofOfAddressViewModel,
    private val action: PhotoDocument,
) {

    /**
     * Shows the document's error text (if it has one) with a dismiss label.
     */
    suspend operator fun invoke() {
        owner.showWarningBottomSheet(
            action.error ?: return,
            owner.getString("sns_alert_action_dismiss")
        )
    }

}
