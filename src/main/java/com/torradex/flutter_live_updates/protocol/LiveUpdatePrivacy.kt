/*
 * Two visibility levels, each carrying the string used on the wire.
 */
package com.torradex.flutter_live_updates.protocol

enum class LiveUpdatePrivacy(val wireName: String) {
    REDACTED("redacted"),
    PUBLIC("public");
}
