package com.torradex.flutter_live_updates

/**
 * An error that the method channel reports to Dart with its code, message and details.
 */
class BridgeException(
    val code: String,
    message: String,
    val details: Any? = null,
) : RuntimeException(message)
