/*
 * Lists three lock-screen visibility levels, each with its wire name.
 */
package com.torradex.flutter_live_updates.storage

enum class LockScreenVisibility(val wireName: String) {
    PRIVATE("private"),
    PUBLIC("public"),
    SECRET("secret")
}
