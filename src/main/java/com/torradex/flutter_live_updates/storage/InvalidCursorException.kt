/*
 * Signals a bad cursor; handlers for IllegalArgumentException also catch it.
 */
package com.torradex.flutter_live_updates.storage

class InvalidCursorException(message: String) : IllegalArgumentException(message)
