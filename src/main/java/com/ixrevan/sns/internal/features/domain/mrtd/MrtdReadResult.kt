package com.ixrevan.sns.internal.features.domain.mrtd

/** How a chip read ended. */
internal sealed interface MrtdReadResult

internal data object MrtdReadSuccess : MrtdReadResult

internal sealed class MrtdReadFailure(message: String?, cause: Throwable?) : Exception(message, cause), MrtdReadResult {
    fun errorMessage(): String = message ?: javaClass.simpleName
}

/** The read broke off (the chip was lost, an I/O or server error): [throwable] tells why. */
internal class MrtdThrowableError(val throwable: Throwable) : MrtdReadFailure(throwable.message, throwable)

/** The chip refused the access data; the subclasses: NFC can't be used on this device. */
internal open class MrtdUnknownError(message: String?, cause: Throwable? = null) : MrtdReadFailure(message, cause)

internal class ModuleNotFoundError(cause: Throwable? = null) : MrtdUnknownError("NFC module not found", cause)

internal class HardwareUnavailableError(cause: Throwable? = null) : MrtdUnknownError("NFC hardware unavailable", cause)

internal class ModuleMisconfiguredError(cause: Throwable? = null) : MrtdUnknownError("NFC permission missing", cause)

internal class UnknownMrtdError(cause: Throwable? = null) : MrtdUnknownError("NFC unavailable", cause)
