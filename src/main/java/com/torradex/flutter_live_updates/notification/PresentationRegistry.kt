/*
 * Indexes providers by their activity/presentation scene key and builds the SceneManifest from one
 * SceneDefinition per provider, in provider order. Construction fails with
 * RegistryConfigurationException on a duplicate key, or when the protocol layer rejects a
 * definition or the manifest.
 */
package com.torradex.flutter_live_updates.notification

import com.torradex.flutter_live_updates.protocol.ProtocolException
import com.torradex.flutter_live_updates.protocol.SceneDefinition
import com.torradex.flutter_live_updates.protocol.SceneKey
import com.torradex.flutter_live_updates.protocol.SceneManifest

class PresentationRegistry(providers: Iterable<LiveUpdatePresentationProvider>) {
    private val providersByScene: Map<SceneKey, LiveUpdatePresentationProvider>
    val sceneManifest: SceneManifest

    init {
        val providerMap = linkedMapOf<SceneKey, LiveUpdatePresentationProvider>()
        val definitions = mutableListOf<SceneDefinition>()
        try {
            for (provider in providers) {
                val definition = SceneDefinition(
                    activityType = provider.activityType,
                    presentationType = provider.presentationType,
                    allowedProperties = provider.allowedProperties,
                    allowedRoutePaths = provider.allowedRoutePaths,
                    allowsPromotedOngoing = provider.allowsPromotedOngoing
                )
                val key = definition.key
                // put returns the previous value, so a non-null result means two providers claim
                // the same key; the first duplicate aborts construction.
                if (providerMap.put(key, provider) != null) {
                    throw RegistryConfigurationException(
                        "provider 场景组合重复：${key.activityType}/${key.presentationType}"
                    )
                }
                definitions += definition
            }
            sceneManifest = SceneManifest(definitions)
        } catch (error: RegistryConfigurationException) {
            throw error
        } catch (error: ProtocolException) {
            throw RegistryConfigurationException("provider registry 配置非法：${error.message}", error)
        }
        // The map is copied only after the manifest has been built successfully.
        providersByScene = providerMap.toMap()
    }

    /**
     * Returns null for a scene that no provider declared; the factory turns that into
     * UnknownPresentationException.
     */
    fun find(key: SceneKey): LiveUpdatePresentationProvider? {
        return providersByScene[key]
    }
}
