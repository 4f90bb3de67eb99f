/*
 * Reacts to NFC state updates for the fragment, acting only when the state is false. A feature
 * flag can suppress the check entirely and only logs it. Otherwise, a device without an NFC
 * adapter gets a close-only error, and a device whose NFC is switched off launches EidEventLambda
 * in the view model's scope.
 */
package com.ixrevan.sns.internal.features.presentation.preview.ekyc.eid.main

import androidx.lifecycle.viewModelScope
import com.ixrevan.sns.internal.core.common.NfcAdapterStatus
import com.ixrevan.sns.internal.core.common.getNfcState
import com.ixrevan.sns.internal.ff.FeatureFlags
import com.ixrevan.sns.internal.features.presentation.preview.ekyc.eid.SNSEidExceptionReason
import com.ixrevan.sns.internal.log.AppLogger
import kotlinx.coroutines.launch

internal class OnNfcStateChanged constructor(private val receiver: EidMainFragment) : (Boolean?) -> Unit {

    override fun invoke(enabled: Boolean?) {
        val fragment = receiver
        // Null and true both fall through with no action; only an explicit false is handled.
        if (enabled == false) {
            val viewModel = fragment.viewModel
            // Any adapter status other than UNAVAILABLE counts as supported, so hardware that is
            // present but disabled reaches the last branch.
            val nfcSupported = fragment.requireContext().getNfcState() != NfcAdapterStatus.UNAVAILABLE

            if (FeatureFlags.skipNfcCheck.isEnabled()) {
                AppLogger.d("SNSEidMain", "Skipping NFC check according to FF", null)
            } else if (!nfcSupported) {
                viewModel.showError("NFC not supported", SNSEidExceptionReason.NFCNotAvailable, subtitleKey = "sns_alert_nfcIsNotSupported", action = CloseAction)
            } else {
                AppLogger.d("SNSEidMain", "On NFC disabled", null)
                viewModel.viewModelScope.launch(block = EidEventLambda(viewModel))
            }
        }
    }
}
