/*
 * Holds the names of the method channel and the three event channels that the plugin registers.
 */
package com.torradex.flutter_live_updates

object LiveUpdatesChannels {
    const val METHODS = "com.torradex.flutter_live_updates/methods"
    const val EVENTS = "com.torradex.flutter_live_updates/events"
    const val PUSH_TOKEN_EVENTS = "com.torradex.flutter_live_updates/push_token_events"
    const val INTERACTIONS = "com.torradex.flutter_live_updates/interactions"
}
