/*
 * Bundles the old TPin, the new Pin, an optional CAN and an optional last PIN digit with the
 * success and error callbacks as one EidCommand.
 */
package com.ixrevan.sns.internal.features.presentation.preview.ekyc.eid

import com.ixrevan.sns.internal.features.presentation.preview.ekyc.eid.main.PinChangeCallback
import de.authada.library.api.Can
import de.authada.library.api.authentication.Pin
import de.authada.library.api.pinChanger.TPin

data class PinChange(
    val oldPin: TPin,
    val newPin: Pin,
    val can: Can?,
    val lastPinDigit: Int?,
    val callback: PinChangeCallback,
    val errorCallback: (Exception) -> Unit,
) : EidCommand() {
}
