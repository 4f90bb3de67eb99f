package com.ixrevan.sns.internal.features.presentation.preview.ekyc.eid

import com.ixrevan.sns.internal.log.AppLogger

/** A command that the eID screen hands to the eID library (start, PIN authentication...). */
abstract class EidCommand

/** Why an eID flow failed, as reported to the server ([code]). */
internal enum class SNSEidExceptionReason(val code: String) {
    InvalidEid("invalidEid"),
    AuthenticationFailed("authenticationFailed"),
    CertificatePinningFailed("certificatePinningFailed"),
    SessionExpired("sessionExpired"),
    IncompatibleDevice("incompatibleDevice"),
    CardLocked("cardLocked"),
    CardDeactivated("cardDeactivated"),
    CardLost("cardLost"),
    HTTPError("httpError"),
    DocumentNotAllowed("documentNotAllowed"),
    AdditionalDataRequired("additionalDataRequired"),
    InvalidToken("invalidToken"),
    TokenExpired("tokenExpired"),
    InvalidProcessRequirements("invalidProcessRequirements"),
    IncompatibleClientVersion("incompatibleClientVersion"),
    NFCNotAvailable("nfcNotAvailable"),
    NetworkError("networkError"),
    WrongPuk("wrongPuk"),
    GeneralError("generalError"),
}

/** An eID failure; its message goes to the log and the error report. */
internal open class EidException(message: String?, cause: Throwable?) : Exception(message, cause)

/** The eID log. */
internal object EidLogger {
    @JvmStatic
    fun log(message: String) = AppLogger.d("SNSEidMain", message, null)
}
