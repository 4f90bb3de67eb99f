/*
 * Fires a LegalInfoExplainEvent that shows the view model's serviceInfo text under a looked-up
 * title, with a dismiss button.
 */
package com.ixrevan.sns.internal.features.presentation.preview.ekyc.eid.main

internal suspend fun EidMainViewModel.showServiceInfoAlert() {
    fireEvent(
        LegalInfoExplainEvent(
            title = getString("sns_eid_serviceInfo_title"),
            text = serviceInfo,
            buttonText = getString("sns_alert_action_dismiss")
        )
    )
}
