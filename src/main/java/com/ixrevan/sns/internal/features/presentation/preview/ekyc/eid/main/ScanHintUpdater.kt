/*
 * Sets the view model's hint text to the scanning or the searching message, based on isScanNfc.
 */
package com.ixrevan.sns.internal.features.presentation.preview.ekyc.eid.main

internal suspend fun EidMainViewModel.updateScanHint(isScanNfc: Boolean) {
    if (isScanNfc) {
        hintFlow.value = getString("sns_eid_nfcScan_hint_scanning")
    } else {
        hintFlow.value = getString("sns_eid_nfcScan_hint_searching")
        // Only the searching branch resets nfcState to null.
        nfcState.value = null
    }
}
