/*
 * IllegalArgumentException with a message and optional cause, but no error code.
 */
package com.torradex.flutter_live_updates.protocol

class ProtocolFormatException(
    message: String,
    cause: Throwable? = null,
) : IllegalArgumentException(message, cause)
