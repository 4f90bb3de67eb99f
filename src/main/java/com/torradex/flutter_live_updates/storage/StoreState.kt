/*
 * Gathers the live-update store's mutable state in one data class, pairing reassignable scalar
 * fields with mutable collections and three typed outboxes.
 */
package com.torradex.flutter_live_updates.storage

import com.torradex.flutter_live_updates.protocol.LineageKey
import com.torradex.flutter_live_updates.protocol.SceneManifest
import com.torradex.flutter_live_updates.state.LiveUpdateRecord

/**
 * Only sceneManifest lacks a default, so every construction must supply it. The collections sit
 * behind val references and change in place, and copy() would share them.
 */
internal data class StoreState(
    var commandCommitSequence: Long = 0,
    var configuration: AndroidLiveUpdatesConfiguration = AndroidLiveUpdatesConfiguration(),
    var sceneManifest: SceneManifest,
    val recordsByLineage: MutableMap<LineageKey, LiveUpdateRecord> = mutableMapOf(),
    val notificationIds: MutableMap<String, Int> = mutableMapOf(),
    val pendingPlatformTerminations: MutableList<PendingPlatformTermination> = mutableListOf(),
    val events: OutboxState<NativeEvent> = OutboxState(),
    val pushTokens: OutboxState<PushTokenEvent> = OutboxState(),
    val interactions: OutboxState<LiveUpdateInteraction> = OutboxState(),
    var initialInteractionCursor: Long? = null,
)
