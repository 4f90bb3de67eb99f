// Stand-in for the eID library (de.authada.library), which no registry serves: only the members
// that the SDK calls. The card is the one on EidCardReader; the unblock follows from the PUK it is
// given.
package de.authada.library.api.unblock

import de.authada.library.api.authentication.EidCardReader

/** The ten-digit PUK of the card. */
class Puk(val value: String)

enum class UnblockerCheckFailedReason { NO_EID_CARD }

enum class UnblockerTerminationReason { CARD_DEACTIVATED, EXTENDED_LENGTH_UNSUPPORTED, GENERAL_ERROR, NFC_NOT_ACTIVE }

interface UnblockerCallback {
    fun onEidCardFound()
    fun onEidCardLost()
    fun onEidCardCheckFailed(unblockerCheckFailedReason: UnblockerCheckFailedReason)
    fun onEidCardNotBlocked()
    fun onProcessTerminated(unblockerTerminationReason: UnblockerTerminationReason)
    fun onPukWrong()
    fun onSuccess()
}

/** A PIN unblock with the PUK: the card's PIN tries are given back. */
class Unblocker {
    fun unblock(puk: Puk, callback: UnblockerCallback) {
        val card = EidCardReader.card ?: return callback.onEidCardCheckFailed(UnblockerCheckFailedReason.NO_EID_CARD)
        callback.onEidCardFound()
        when {
            card.deactivated -> callback.onProcessTerminated(UnblockerTerminationReason.CARD_DEACTIVATED)
            card.triesLeft > 0 -> callback.onEidCardNotBlocked()
            puk.value != card.puk -> callback.onPukWrong()
            else -> {
                card.triesLeft = 3
                callback.onSuccess()
            }
        }
    }

    fun stop() {}
}
