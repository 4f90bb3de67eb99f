package com.ixrevan.sns.internal.features.domain.mrtd

/** How a chip read ended. */
internal sealed interface MrtdReadResult

internal data object MrtdReadSuccess : MrtdReadResult

internal sealed class MrtdReadFailure(message: String?, cause: Throwable?) : Exception(message, cause), MrtdReadResult {
    fun errorMessage(): String = message ?: javaClass.simpleName
}

/** The read broke off (the chip was lost, an I/O or server error): [throwable] tells why. */
internal class MrtdThrowableError(val throwable: Throwable) : MrtdReadFailure(throwable.message, throwable)

/** The chip refused the access data. */
internal class MrtdUnknownError(message: String?) : MrtdReadFailure(message, null)
