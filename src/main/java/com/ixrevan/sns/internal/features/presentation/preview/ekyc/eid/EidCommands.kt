package com.ixrevan.sns.internal.features.presentation.preview.ekyc.eid

import de.authada.library.api.authentication.Authentication
import de.authada.library.api.pinChanger.PinChanger
import de.authada.library.api.unblock.Unblocker

/** Runs an eID command on the library: the screen does it for each AuthadaInteractionEvent. */
internal fun EidAuthWrapper.run(command: EidCommand) {
    try {
        when (command) {
            is Start -> {
                stopAuthentication()
                authentication = Authentication().also { it.start(command.mobileToken, command.url, command.certificatePem, command.callback) }
            }
            is PinAuthentication -> {
                val running = authentication ?: throw EidStartReadingException(command.pin.value, command.can?.value)
                running.authenticate(command.pin, command.can, command.callback)
            }
            is PinChange -> {
                stopPinChanger()
                pinChanger = PinChanger().also { it.changePin(command.oldPin, command.newPin, command.can, command.callback) }
            }
            is PinUnblock -> {
                stopUnblocker()
                unblocker = Unblocker().also { it.unblock(command.puk, command.callback) }
            }
        }
    } catch (e: Exception) {
        when (command) {
            is Start -> command.errorCallback(e)
            is PinAuthentication -> command.errorCallback(e)
            is PinChange -> command.errorCallback(e)
            is PinUnblock -> command.errorCallback(e)
        }
    }
}
