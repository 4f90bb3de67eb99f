/*
 * Carries the PIN, optional CAN, authentication callback and error callback as one EidCommand
 * value.
 */
package com.ixrevan.sns.internal.features.presentation.preview.ekyc.eid

import de.authada.library.api.Can
import de.authada.library.api.authentication.AuthenticationCallback
import de.authada.library.api.authentication.Pin

data class PinAuthentication(
    val pin: Pin,
    val can: Can?,
    val callback: AuthenticationCallback,
    val errorCallback: (Exception) -> Unit,
) : EidCommand() {
}
