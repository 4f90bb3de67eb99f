// Stand-in for the eID library (de.authada.library), which no registry serves: only the members
// that the SDK calls. It reads no real card: the card is the one placed on EidCardReader (the NFC
// field), and each callback follows from the PIN, CAN and card data it is given.
package de.authada.library.api

/** The card access number printed on the card. */
class Can(val value: String)

/** Why a PIN or CAN was refused, and what the card asks for next. */
enum class SecretWrong {
    PIN_WRONG_TWO_PIN_TRIES_LEFT_PIN_REQUIRED,
    PIN_WRONG_ONE_PIN_TRY_LEFT_CAN_PIN_REQUIRED,
    CAN_WRONG_CAN_PIN_REQUIRED,
}

/** Why the card could not be used before a PIN was tried. */
enum class CheckFailedReason { ONE_PIN_TRY_LEFT_CAN_PIN_REQUIRED, NO_EID_CARD }

/** Data that the service asks for beyond the card's. */
class RequiredData(val fields: List<String>) {
    override fun toString(): String = "RequiredData(fields=$fields)"
}
