/*
 * Builds a validated, read-only registry of scene definitions and resolves activity/presentation
 * pairs against it. Construction copies the definitions, then rejects an empty list, malformed
 * type names, bad route paths or property keys, and repeated keys, always with
 * REGISTRY_CONFIGURATION_INVALID. After that, find and requireScene only read the list;
 * requireScene turns a miss into the most specific error it can.
 */
package com.torradex.flutter_live_updates.protocol

import java.util.Collections

class SceneManifest(definitions: Iterable<SceneDefinition>) {
    /**
     * Declared before the init block so it is already set when init validates it; checks therefore
     * run on the copies.
     */
    val definitions: List<SceneDefinition> = Collections.unmodifiableList(definitions.map(SceneDefinition::immutableCopy))

    init {
        if (this.definitions.isEmpty()) {
            registryFailure("definitions", "场景注册表不能为空")
        }
        val keys = mutableSetOf<SceneKey>()
        this.definitions.forEach { definition ->
            validateActivityType(definition.activityType, ProtocolErrorCode.REGISTRY_CONFIGURATION_INVALID)
            validatePresentationType(definition.presentationType, ProtocolErrorCode.REGISTRY_CONFIGURATION_INVALID)
            // A scene needs at least one route, and every route must pass isValidRoutePath.
            if (definition.allowedRoutePaths.isEmpty() || definition.allowedRoutePaths.any { !isValidRoutePath(it) }) {
                registryFailure("allowedRoutePaths", "allowedRoutePaths 必须包含合法应用内路径")
            }
            definition.allowedProperties.forEach { key ->
                if (key.trim().isEmpty() || utf8Length(key) > 64) {
                    registryFailure("allowedProperties", "allowedProperties 含非法键")
                }
            }
            // The set's add returns false when an equal SceneKey was already added, so the second
            // definition of a pair fails.
            if (!keys.add(definition.key)) {
                registryFailure("definitions", "场景组合重复")
            }
        }
    }

    val supportedScenes: List<SceneKey>
        get() = definitions.map(SceneDefinition::key)

    fun find(key: SceneKey): SceneDefinition? = definitions.firstOrNull { definition -> definition.key == key }

    fun requireScene(activityType: String, presentationType: String): SceneDefinition =
        find(SceneKey(activityType, presentationType)) ?: when {
            definitions.none { definition -> definition.activityType == activityType } ->
                throw ProtocolException(ProtocolErrorCode.UNKNOWN_ACTIVITY_TYPE, "activityType", "未注册 activityType：$activityType")
            definitions.none { definition -> definition.presentationType == presentationType } ->
                throw ProtocolException(ProtocolErrorCode.UNKNOWN_PRESENTATION_TYPE, "presentationType", "未注册 presentationType：$presentationType")
            else -> throw ProtocolException(
                ProtocolErrorCode.UNSUPPORTED_SCENE_COMBINATION,
                "activityType/presentationType",
                "不支持的场景组合：$activityType/$presentationType",
            )
        }

    /**
     * Order matters: the same definitions in another order are not equal.
     */
    override fun equals(other: Any?): Boolean = other is SceneManifest && definitions == other.definitions

    override fun hashCode(): Int = definitions.hashCode()
}
