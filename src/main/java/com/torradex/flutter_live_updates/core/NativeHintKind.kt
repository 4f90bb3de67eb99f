/*
 * Kinds of change hint that emitters send to bus listeners.
 */
package com.torradex.flutter_live_updates.core

internal enum class NativeHintKind {
    EVENTS,
    PUSH_TOKENS,
    INTERACTIONS,
}
