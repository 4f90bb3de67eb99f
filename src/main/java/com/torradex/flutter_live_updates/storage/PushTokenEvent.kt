package com.torradex.flutter_live_updates.storage

import com.torradex.flutter_live_updates.protocol.SceneKey
import kotlin.text.Regex

/**
 * 一条已解码的推送令牌追加事件。
 *
 * 所有结构约束在构造时强制。
 *
 * @property id 事件标识
 * @property cursor 游标
 * @property occurredAt 发生时间
 * @property kind 令牌类型
 * @property action 上报或撤销
 * @property activityKey 仅 `activity`
 * @property activityId 实例标识；`activity` `upsert` 必填
 * @property activityType 场景 `activityType`；`activity` 必填，`pushToStart` 可选
 * @property presentationType 场景 `presentationType`；同上
 * @property token 十六进制令牌；仅 `upsert`
 */
data class PushTokenEvent(
    val id: String, override val cursor: Long, val occurredAt: Long,
    val kind: PushTokenKind, val action: PushTokenAction,
    val activityKey: String? = null, val activityId: String? = null,
    val activityType: String? = null, val presentationType: String? = null,
    val token: String? = null,
) : CursorEvent {
    init {
        validateBase(id, cursor, occurredAt)
        if (kind == PushTokenKind.ACTIVITY) {
            validateIdentifier(activityKey, "activityKey")
            if (action == PushTokenAction.UPSERT) {
                // An upsert must name the instance. A revoke may omit it, but a given one is still
                // checked.
                validateIdentifier(activityId, "activityId")
            } else if (activityId != null) {
                validateIdentifier(activityId, "activityId")
            }
            validateIdentifier(activityType, "activityType")
            validateIdentifier(presentationType, "presentationType")
            // Built only so its own checks run on the scene pair; the value is discarded.
            SceneKey(requireNotNull(activityType), requireNotNull(presentationType))
        } else {
            // pushToStart carries no instance fields. Scene fields come both or neither.
            require(
                activityKey == null && activityId == null &&
                    (activityType == null) == (presentationType == null),
            ) { "pushToStart 不得含实例标识，场景字段必须成对" }
        }
        if (kind == PushTokenKind.PUSH_TO_START && activityType != null) {
            SceneKey(activityType, requireNotNull(presentationType))
        }
        if (action == PushTokenAction.UPSERT) {
            // Lowercase hex only, in whole bytes: 2 to 8192 characters, so 1 to 4096 bytes.
            // Uppercase or odd length fails.
            require(token?.matches(Regex("^(?:[0-9a-f]{2}){1,4096}$")) == true) { "token 非法" }
        } else {
            // A revoke never carries a token.
            require(token == null) { "revoked 不得带 token" }
        }
    }
}
