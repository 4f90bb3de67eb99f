/*
 * Lists the two push token kinds, each carrying its serialized wire name.
 */
package com.torradex.flutter_live_updates.storage

/** 推送令牌类型。 */
enum class PushTokenKind(val wireName: String) {
    PUSH_TO_START("pushToStart"),
    ACTIVITY("activity"),
}
