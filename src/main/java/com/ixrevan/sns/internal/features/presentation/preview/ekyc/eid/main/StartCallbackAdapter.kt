/*
 * Handles a successful start itself by restarting the view model with the reported API versions
 * and protocols, then showing the alert again with the PIN and CAN this adapter was built with.
 */
package com.ixrevan.sns.internal.features.presentation.preview.ekyc.eid.main

import androidx.lifecycle.viewModelScope
import com.ixrevan.sns.internal.log.AppLogger
import de.authada.library.api.authentication.StartCallback
import de.authada.library.api.authentication.StartTerminationReason
import java.util.HashMap
import kotlinx.coroutines.launch

// Timeout and termination are forwarded to the view model's start callback.
internal class StartCallbackAdapter(
    private val viewModel: EidMainViewModel,
    private val pin: String,
    private val can: String
) : StartCallback by viewModel.startCallback {

    override fun onSuccess(
        tcTokenUrl: String,
        supportedAPIVersions: HashMap<String, ByteArray>,
        supportedDeviceInfoSecurityProtocols: Array<String>
    ) {
        // The view model calls below run in a coroutine launched in viewModelScope, so they end
        // when that scope is cancelled.
        viewModel.viewModelScope.launch {
            AppLogger.d("SNSEidMain", "On successful re-start", null)
            viewModel.showProgress(false)
            // The order is kept: progress is hidden first, then the restart uses the new version
            // map and protocol list, and last the alert is shown with the same PIN and CAN.
            viewModel.restart(supportedAPIVersions, supportedDeviceInfoSecurityProtocols)
            viewModel.showAlert(pin, can)
        }
    }

}
