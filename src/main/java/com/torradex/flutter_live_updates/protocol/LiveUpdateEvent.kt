/*
 * Live-update lifecycle stages, each paired with a lowercase wire name.
 */
package com.torradex.flutter_live_updates.protocol

enum class LiveUpdateEvent(val wireName: String) {
    START("start"),
    UPDATE("update"),
    END("end");
}
