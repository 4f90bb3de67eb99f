// Stand-in for the eID library (de.authada.library), which no registry serves: only the members
// that the SDK calls. It reads no real card: the card is the one placed on EidCardReader (the NFC
// field), and each callback follows from the PIN, CAN and card data it is given; a right PIN is
// reported to the eID server behind the tc-token url (the SDK's server stand-in).
package de.authada.library.api.authentication

import de.authada.library.api.Can
import de.authada.library.api.CheckFailedReason
import de.authada.library.api.RequiredData
import de.authada.library.api.SecretWrong
import de.authada.library.api.authentication.document.DocumentBuilder
import java.net.HttpURLConnection
import java.net.URI
import java.net.URL
import kotlin.concurrent.thread

/** The six-digit PIN of the card. */
class Pin(val value: String)

/**
 * The ID card on the reader: its PIN (five digits while it is the transport PIN), CAN, PUK and
 * the PIN tries it has left.
 */
class EidCard(var pin: String, val can: String, var triesLeft: Int = 3, val deactivated: Boolean = false, val puk: String = "1234567890") {
    /**
     * Checks [pin] (with [can] once one try is left) as the card does: true when it is right;
     * otherwise the card's answer is handed to [checkFailed], [wrong] or [blocked].
     */
    fun verify(pin: String, can: Can?, checkFailed: (CheckFailedReason) -> Unit, wrong: (SecretWrong) -> Unit, blocked: () -> Unit): Boolean {
        when {
            triesLeft <= 0 -> blocked()
            triesLeft == 1 && can == null -> checkFailed(CheckFailedReason.ONE_PIN_TRY_LEFT_CAN_PIN_REQUIRED)
            triesLeft == 1 && can!!.value != this.can -> wrong(SecretWrong.CAN_WRONG_CAN_PIN_REQUIRED)
            pin != this.pin -> {
                triesLeft--
                when (triesLeft) {
                    2 -> wrong(SecretWrong.PIN_WRONG_TWO_PIN_TRIES_LEFT_PIN_REQUIRED)
                    1 -> wrong(SecretWrong.PIN_WRONG_ONE_PIN_TRY_LEFT_CAN_PIN_REQUIRED)
                    else -> blocked()
                }
            }
            else -> {
                triesLeft = 3
                return true
            }
        }
        return false
    }
}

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
        if (card.deactivated) return callback.onProcessTerminated(PinTerminationReason.CARD_DEACTIVATED)
        val right = card.verify(pin.value, can, callback::onEidCardCheckFailed, callback::onSecretWrong) {
            callback.onProcessTerminated(PinTerminationReason.CARD_BLOCKED)
        }
        if (!right) return
        callback.onAuthenticationProgress(50)
        tcTokenUrl = null
        // The card's answer goes to the eID server behind the tc-token url, which ends the session
        // there; only then is the authentication done.
        thread {
            val status = runCatching { (URL(tcToken).openConnection() as HttpURLConnection).run { responseCode.also { disconnect() } } }.getOrDefault(-1)
            if (status != HttpURLConnection.HTTP_OK) return@thread callback.onProcessTerminated(PinTerminationReason.GENERAL_HTTP_ERROR)
            callback.onAuthenticationProgress(100)
            callback.onSuccess(tcToken)
        }
    }

    fun stop() {
        tcTokenUrl = null
    }
}
