// Stand-in for the eID library (de.authada.library), which no registry serves: only the members
// that the SDK calls. The card is the one on EidCardReader; the change follows from the PINs and
// CAN it is given.
package de.authada.library.api.pinChanger

import de.authada.library.api.Can
import de.authada.library.api.CheckFailedReason
import de.authada.library.api.SecretWrong
import de.authada.library.api.authentication.EidCardReader
import de.authada.library.api.authentication.Pin

/** The five-digit transport PIN that a new card comes with. */
class TPin(val value: String)

enum class TerminationReason { CARD_BLOCKED, CARD_DEACTIVATED, NFC_NOT_ACTIVE, EXTENDED_LENGTH_UNSUPPORTED }

interface PinChangerCallback {
    fun onEidCardFound()
    fun onEidCardLost()
    fun onEidCardCheckFailed(checkFailedReason: CheckFailedReason)
    fun onSecretWrong(secretWrong: SecretWrong)
    fun onProcessTerminated(terminationReason: TerminationReason)
    fun onSuccess()
}

/** A transport-PIN change on the card: the transport PIN is replaced by the user's own PIN. */
class PinChanger {
    fun changePin(oldPin: TPin, newPin: Pin, can: Can?, callback: PinChangerCallback) {
        val card = EidCardReader.card ?: return callback.onEidCardCheckFailed(CheckFailedReason.NO_EID_CARD)
        callback.onEidCardFound()
        if (card.deactivated) return callback.onProcessTerminated(TerminationReason.CARD_DEACTIVATED)
        val right = card.verify(oldPin.value, can, callback::onEidCardCheckFailed, callback::onSecretWrong) {
            callback.onProcessTerminated(TerminationReason.CARD_BLOCKED)
        }
        if (!right) return
        card.pin = newPin.value
        callback.onSuccess()
    }

    fun stop() {}
}
