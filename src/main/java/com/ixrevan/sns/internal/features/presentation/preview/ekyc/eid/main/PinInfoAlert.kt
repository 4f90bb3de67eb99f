/*
 * Fires a PinExplainEvent with the PIN info text and a dismiss label, both looked up by key.
 */
package com.ixrevan.sns.internal.features.presentation.preview.ekyc.eid.main

internal suspend fun EidMainViewModel.showPinInfoAlert() {
    fireEvent(
        PinExplainEvent(
            text = getString("sns_eid_pinInfo_text"),
            buttonText = getString("sns_alert_action_dismiss")
        )
    )
}
