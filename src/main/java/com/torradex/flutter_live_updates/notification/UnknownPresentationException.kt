/*
 * Signals that a scene key has no registered presentation provider, naming its activity and
 * presentation types.
 */
package com.torradex.flutter_live_updates.notification

import com.torradex.flutter_live_updates.protocol.SceneKey

class UnknownPresentationException(
    val sceneKey: SceneKey
) : NotificationException("未注册 presentation provider：${sceneKey.activityType}/${sceneKey.presentationType}")
