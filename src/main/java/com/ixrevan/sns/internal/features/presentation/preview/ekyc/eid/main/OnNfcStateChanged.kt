package com.ixrevan.sns.internal.features.presentation.preview.ekyc.eid.main

import androidx.lifecycle.viewModelScope
import com.ixrevan.sns.internal.core.common.MapUtils
import com.ixrevan.sns.internal.core.common.NfcAdapterStatus
import com.ixrevan.sns.internal.core.common.NfcUnavailableState
import com.ixrevan.sns.internal.ff.FeatureFlags
import com.ixrevan.sns.internal.features.presentation.preview.ekyc.eid.SNSEidExceptionReason
import com.ixrevan.sns.internal.log.AppLogger
import kotlin.jvm.internal.FunctionReferenceImpl
import kotlinx.coroutines.launch

/**
 * Callback bound to one EidMainFragment, invoked with the new NFC enabled state.
 */
internal class OnNfcStateChanged constructor(receiver: EidMainFragment) :
    FunctionReferenceImpl(1, receiver, EidMainFragment::class.java, "onNfcStateChanged", "onNfcStateChanged(Z)V", 0),
    (Boolean) -> Unit {

    override fun invoke(enabled: Boolean) {
        val fragment = boundReceiver as EidMainFragment
        // Only a switch to disabled is handled; enabling NFC does nothing here.
        if (!enabled) {
            val viewModel = fragment.viewModel
            val nfcStatus = MapUtils.getNfcStatus(fragment.requireContext())
            val nfcSupported = nfcStatus == NfcAdapterStatus || nfcStatus == NfcUnavailableState

            // The flag is checked first, so when it is on, neither the unsupported error nor the
            // disabled handling runs.
            if (FeatureFlags.skipNfcCheck.isEnabled()) {
                AppLogger.d("SNSEidMain", "Skipping NFC check according to FF", null)
            } else if (!nfcSupported) {
                EidMainViewModel.showError(viewModel, "NFC not supported", SNSEidExceptionReason.NFCNotAvailable, "sns_alert_nfcIsNotSupported", CloseAction, 20)
            } else {
                AppLogger.d("SNSEidMain", "On NFC disabled", null)
                // Launched in viewModelScope, so the work is cancelled when the view model is
                // cleared.
                viewModel.viewModelScope.launch { eidEventLambda(viewModel) }
            }
        }
    }
}
