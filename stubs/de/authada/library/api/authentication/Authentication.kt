// Stand-in for the eID library (de.authada.library), which no registry serves: only the members
// that the SDK calls. It reads no real card: the card is the one placed on EidCardReader (the NFC
// field), and each callback follows from the PIN, CAN and card data it is given.
package de.authada.library.api.authentication

import de.authada.library.api.Can
import de.authada.library.api.CheckFailedReason
import de.authada.library.api.RequiredData
import de.authada.library.api.SecretWrong
import de.authada.library.api.authentication.document.DocumentBuilder
import java.net.URI
import java.net.URL

/** The six-digit PIN of the card. */
class Pin(val value: String)

/** The ID card on the reader: its PIN, CAN and the PIN tries it has left. */
class EidCard(val pin: String, val can: String, var triesLeft: Int = 3, val deactivated: Boolean = false)

/** The NFC field: the card that lies on it, or null. */
object EidCardReader {
    @Volatile
    var card: EidCard? = null
}

enum class StartTerminationReason {
    GENERAL_HTTP_ERROR, INVALID_MOBILE_TOKEN, NEW_MOBILE_TOKEN_NEEDED, CERTIFICATE_PINNING_FAILED,
    INVALID_PROCESS_REQUIREMENTS, EID_AUTHENTICATE_ERROR, NFC_NOT_ACTIVE, INCOMPATIBLE_CLIENT_VERSION,
}

enum class PinTerminationReason {
    EID_INVALID, EID_AUTHENTICATE_ERROR, CERTIFICATE_PINNING_FAILED, EID_SESSION_EXPIRED,
    EXTENDED_LENGTH_UNSUPPORTED, CARD_BLOCKED, CARD_DEACTIVATED, CARD_LOST, GENERAL_HTTP_ERROR,
    DOCUMENT_NOT_ALLOWED,
}

interface StartCallback {
    fun onProcessTerminated(reason: StartTerminationReason)
    fun onConnectionTimeout()
    fun onSuccess(tcTokenUrl: String, supportedAPIVersions: HashMap<String, ByteArray>, supportedDeviceInfoSecurityProtocols: Array<String>)
}

interface AuthenticationCallback {
    fun onEidCardFound()
    fun onEidCardLost()
    fun onEidCardCheckFailed(checkFailedReason: CheckFailedReason)
    fun onConnectionTimeout()
    fun onSuccess(tcTokenUrl: String)
    fun onSecretWrong(secretWrong: SecretWrong)
    fun onImagesRequired(documentBuilder: DocumentBuilder)
    fun onProcessTerminated(reason: PinTerminationReason)
    fun onAdditionalDataRequired(requiredData: RequiredData)
    fun onAuthenticationProgress(progress: Int)
    fun onReturnUrl(uri: URI) {}
}

/** One authentication: [start] opens it with the service's token, [authenticate] reads the card. */
class Authentication {
    private var tcTokenUrl: String? = null

    fun start(mobileToken: String, url: URL, certificatePem: String, callback: StartCallback) {
        when {
            mobileToken.isBlank() -> callback.onProcessTerminated(StartTerminationReason.INVALID_MOBILE_TOKEN)
            !certificatePem.trimStart().startsWith("-----BEGIN CERTIFICATE-----") ->
                callback.onProcessTerminated(StartTerminationReason.CERTIFICATE_PINNING_FAILED)
            else -> {
                val tcToken = URI(url.protocol, url.authority, url.path, "mobileToken=$mobileToken", null).toString()
                tcTokenUrl = tcToken
                callback.onSuccess(tcToken, HashMap(), emptyArray())
            }
        }
    }

    fun authenticate(pin: Pin, can: Can?, callback: AuthenticationCallback) {
        val tcToken = tcTokenUrl ?: return callback.onProcessTerminated(PinTerminationReason.EID_SESSION_EXPIRED)
        val card = EidCardReader.card ?: return callback.onEidCardCheckFailed(CheckFailedReason.NO_EID_CARD)
        callback.onEidCardFound()
        when {
            card.deactivated -> callback.onProcessTerminated(PinTerminationReason.CARD_DEACTIVATED)
            card.triesLeft <= 0 -> callback.onProcessTerminated(PinTerminationReason.CARD_BLOCKED)
            card.triesLeft == 1 && can == null -> callback.onEidCardCheckFailed(CheckFailedReason.ONE_PIN_TRY_LEFT_CAN_PIN_REQUIRED)
            card.triesLeft == 1 && can!!.value != card.can -> callback.onSecretWrong(SecretWrong.CAN_WRONG_CAN_PIN_REQUIRED)
            pin.value != card.pin -> {
                card.triesLeft--
                when (card.triesLeft) {
                    2 -> callback.onSecretWrong(SecretWrong.PIN_WRONG_TWO_PIN_TRIES_LEFT_PIN_REQUIRED)
                    1 -> callback.onSecretWrong(SecretWrong.PIN_WRONG_ONE_PIN_TRY_LEFT_CAN_PIN_REQUIRED)
                    else -> callback.onProcessTerminated(PinTerminationReason.CARD_BLOCKED)
                }
            }
            else -> {
                card.triesLeft = 3
                callback.onAuthenticationProgress(50)
                callback.onAuthenticationProgress(100)
                tcTokenUrl = null
                callback.onSuccess(tcToken)
            }
        }
    }

    fun stop() {
        tcTokenUrl = null
    }
}
