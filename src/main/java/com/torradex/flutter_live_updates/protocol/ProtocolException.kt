/*
 * An IllegalArgumentException that also carries a ProtocolErrorCode and the field it concerns.
 */
package com.torradex.flutter_live_updates.protocol

class ProtocolException(
    val code: ProtocolErrorCode,
    val field: String,
    message: String,
) : IllegalArgumentException(message)
