/*
 * Two token actions, each carrying its lowercase string in wireName.
 */
package com.torradex.flutter_live_updates.storage

enum class PushTokenAction(val wireName: String) {
    UPSERT("upsert"),
    REVOKED("revoked"),
}
