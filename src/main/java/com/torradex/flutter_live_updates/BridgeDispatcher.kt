/*
 * Routes string-named bridge calls with loosely typed arguments to LiveUpdatesCore and turns the
 * results into plain maps through PlatformCodec. dispatch rejects unknown names and unpacks
 * arguments with the required* helpers, which check type and range. It then maps each domain
 * exception to a BridgeException with a stable string code. The read* methods return a page after
 * a cursor, and the matching acknowledge* methods take a cursor back. initialize receives the
 * configuration and the scene manifest in one map.
 */
package com.torradex.flutter_live_updates

import com.torradex.flutter_live_updates.core.LiveUpdatesCore
import com.torradex.flutter_live_updates.notification.NotificationException
import com.torradex.flutter_live_updates.notification.RegistryConfigurationException
import com.torradex.flutter_live_updates.protocol.CommandCodec
import com.torradex.flutter_live_updates.protocol.LiveUpdateEvent
import com.torradex.flutter_live_updates.protocol.ProtocolErrorCode
import com.torradex.flutter_live_updates.protocol.ProtocolException
import com.torradex.flutter_live_updates.protocol.ProtocolFormatException
import com.torradex.flutter_live_updates.protocol.SceneDefinition
import com.torradex.flutter_live_updates.protocol.SceneManifest
import com.torradex.flutter_live_updates.storage.AndroidLiveUpdatesConfiguration
import com.torradex.flutter_live_updates.storage.AndroidNotificationImportance
import com.torradex.flutter_live_updates.storage.InvalidCursorException
import com.torradex.flutter_live_updates.storage.LockScreenVisibility
import com.torradex.flutter_live_updates.storage.StorageException

/**
 * capabilities is a supplier, evaluated on every getCapabilities call rather than once at
 * construction.
 */
internal class BridgeDispatcher(
    private val core: LiveUpdatesCore,
    private val capabilities: () -> JsonMap,
) {
    /**
     * The set check runs before the try, so an unknown name throws UnsupportedBridgeMethod without
     * passing through the catch clauses. Methods with no result return null.
     */
    @Suppress("TooGenericExceptionCaught")
    fun dispatch(method: String, arguments: Any?): Any? {
        if (method !in SUPPORTED_METHODS) {
            throw UnsupportedBridgeMethod(method)
        }
        return try {
            when (method) {
                "initialize" -> {
                    // The same outer map supplies both the flat android* configuration keys and
                    // the nested "sceneManifest" map.
                    val outer = requiredMap(arguments)
                    core.initialize(
                        configuration(outer),
                        sceneManifest(outer["sceneManifest"]),
                    )
                    null
                }
                "getCapabilities" -> capabilities()
                "start" -> reduce(arguments, LiveUpdateEvent.START)
                "update" -> reduce(arguments, LiveUpdateEvent.UPDATE)
                "end" -> reduce(arguments, LiveUpdateEvent.END)
                "getActivity" -> core.getActivity(requiredIdentifier(arguments, "activityId"))
                    ?.let(PlatformCodec::recordToMap)
                "listActivities" ->
                    core.listActivities().map(PlatformCodec::recordToMap)
                "readEvents" -> {
                    // Each read* call returns one page starting after the given cursor, with at
                    // most limit items, encoded item by item with the matching PlatformCodec
                    // mapper.
                    val (after, limit) = pageArguments(arguments)
                    PlatformCodec.pageToMap(
                        core.readEvents(after, limit),
                        PlatformCodec::nativeEventToMap,
                    )
                }
                "acknowledgeEvents" -> {
                    // The acknowledge* calls take a single cursor; pageArguments and
                    // requiredCursor check cursors against the same bounds.
                    core.acknowledgeEvents(requiredCursor(arguments))
                    null
                }
                "readPushTokenEvents" -> {
                    val (after, limit) = pageArguments(arguments)
                    PlatformCodec.pageToMap(
                        core.readPushTokenEvents(after, limit),
                        PlatformCodec::pushTokenToMap,
                    )
                }
                "acknowledgePushTokenEvents" -> {
                    core.acknowledgePushTokenEvents(requiredCursor(arguments))
                    null
                }
                "readInteractions" -> {
                    val (after, limit) = pageArguments(arguments)
                    PlatformCodec.pageToMap(
                        core.readInteractions(after, limit),
                        PlatformCodec::interactionToMap,
                    )
                }
                "acknowledgeInteractions" -> {
                    core.acknowledgeInteractions(requiredCursor(arguments))
                    null
                }
                "getInitialInteraction" ->
                    core.getInitialInteraction()?.let(PlatformCodec::interactionToMap)
                else -> throw UnsupportedBridgeMethod(method)
            }
        } catch (error: BridgeException) {
            // A BridgeException is rethrown as is, so one raised inside a branch, such as reduce's
            // mismatch error, keeps its code instead of being rewrapped by the later clauses.
            throw error
        } catch (error: ProtocolException) {
            // A protocol error about the registry configuration gets the same code as
            // RegistryConfigurationException below. Every other protocol error becomes
            // invalidCommand, with the wire code and the offending field in details.
            if (error.code == ProtocolErrorCode.REGISTRY_CONFIGURATION_INVALID) {
                throw BridgeException(
                    code = "registryConfigurationInvalid",
                    message = error.message ?: "scene manifest 非法",
                )
            }
            throw BridgeException(
                code = "invalidCommand",
                message = error.message ?: "命令违反协议",
                details = mapOf("code" to error.code.wireName, "field" to error.field),
            )
        } catch (error: ProtocolFormatException) {
            // The clauses are tried in order, and each message falls back to a fixed text when the
            // exception has none.
            throw BridgeException("invalidCommand", error.message ?: "命令格式非法")
        } catch (error: InvalidCursorException) {
            throw BridgeException("invalidCursor", error.message ?: "cursor 非法")
        } catch (error: StorageException) {
            throw BridgeException("storageFailure", error.message ?: "原生持久化失败")
        } catch (error: NotificationException) {
            throw BridgeException("notificationFailure", error.message ?: "通知渲染失败")
        } catch (error: RegistryConfigurationException) {
            throw BridgeException(
                code = "registryConfigurationInvalid",
                message = error.message ?: "provider registry 配置非法",
            )
        } catch (error: IllegalArgumentException) {
            // Failed require checks and the bad enum words in configuration end up here as
            // invalidArgument.
            throw BridgeException("invalidArgument", error.message ?: "参数非法")
        }
    }

    /**
     * Decodes the raw arguments into a command and requires its event to match the method. Calling
     * start with an update command therefore fails with invalidArgument before core sees it.
     */
    private fun reduce(arguments: Any?, expected: LiveUpdateEvent): JsonMap {
        val command = CommandCodec.decodeValue(arguments)
        if (command.event != expected) {
            throw BridgeException(
                code = "invalidArgument",
                message = "${expected.wireName} 方法只接受 ${expected.wireName} 命令",
            )
        }
        return PlatformCodec.reductionToMap(core.processWithResult(command))
    }

    private fun configuration(arguments: Any?): AndroidLiveUpdatesConfiguration {
        val map = requiredMap(arguments)
        // Every field is required, and importance and lock-screen visibility accept only the three
        // listed words. requiredLong gets 32..4096 as the range for outboxCleanupThreshold and
        // 3,600..2,592,000 seconds, one hour to 30 days, for tombstone retention. validate then
        // runs on the built object.
        return AndroidLiveUpdatesConfiguration(
            channelId = requiredString(map, "androidNotificationChannelId"),
            channelName = requiredString(map, "androidNotificationChannelName"),
            channelDescription = requiredString(
                map,
                "androidNotificationChannelDescription",
            ),
            importance = when (requiredString(map, "androidNotificationImportance")) {
                "low" -> AndroidNotificationImportance.LOW
                "default" -> AndroidNotificationImportance.DEFAULT
                "high" -> AndroidNotificationImportance.HIGH
                else -> throw IllegalArgumentException("androidNotificationImportance 非法")
            },
            lockScreenVisibility = when (requiredString(map, "androidLockScreenVisibility")) {
                "public" -> LockScreenVisibility.PUBLIC
                "private" -> LockScreenVisibility.PRIVATE
                "secret" -> LockScreenVisibility.SECRET
                else -> throw IllegalArgumentException("androidLockScreenVisibility 非法")
            },
            enableSound = requiredBoolean(map, "androidEnableSound"),
            showBadge = requiredBoolean(map, "androidShowBadge"),
            smallIcon = requiredString(map, "androidSmallIcon"),
            outboxCleanupThreshold = requiredLong(
                map,
                "outboxCleanupThreshold",
                32,
                4096,
            ).toInt(),
            tombstoneRetentionSeconds = requiredLong(
                map,
                "tombstoneRetentionSeconds",
                3_600,
                2_592_000,
            ),
        ).also(AndroidLiveUpdatesConfiguration::validate)
    }

    private fun sceneManifest(arguments: Any?): SceneManifest {
        val root = requiredMap(arguments)
        // A missing or non-list definitions value throws, and each item must itself be a map. An
        // empty list yields a manifest with no definitions.
        val definitions = (root["definitions"] as? List<*>)
            ?.map { rawDefinition ->
                val map = requiredMap(rawDefinition)
                SceneDefinition(
                    activityType = requiredString(map, "activityType"),
                    presentationType = requiredString(map, "presentationType"),
                    allowedProperties = requiredStringSet(map, "allowedProperties"),
                    allowedRoutePaths = requiredStringSet(map, "allowedRoutePaths"),
                    allowsPromotedOngoing = requiredBoolean(map, "allowsPromotedOngoing"),
                )
            }
            ?: throw IllegalArgumentException("sceneManifest.definitions 必须是数组")
        return SceneManifest(definitions)
    }

    // Cursors are capped at 2^53 - 1
    private fun pageArguments(arguments: Any?): Pair<Long, Int> {
        val map = requiredMap(arguments)
        // 9,007,199,254,740,991 is 2^53 − 1, the largest integer a 64-bit double holds exactly.
        // limit is bounded to 1..100 before toInt, so the conversion cannot truncate.
        return requiredLong(map, "afterCursor", 0, 9_007_199_254_740_991) to
            requiredLong(map, "limit", 1, 100).toInt()
    }

    private fun requiredCursor(arguments: Any?): Long =
        requiredLong(requiredMap(arguments), "cursor", 0, 9_007_199_254_740_991)

    private fun requiredIdentifier(arguments: Any?, field: String): String {
        val value = requiredString(requiredMap(arguments), field)
        // An all-space value fails the trim check, and the size limit counts UTF-8 bytes, not
        // characters. For example, 43 three-byte characters make 129 bytes and are rejected.
        // require throws IllegalArgumentException, which dispatch reports as invalidArgument.
        require(value.trim().length > 0 && value.toByteArray(Charsets.UTF_8).size <= 128) {
            "$field 非法"
        }
        return value
    }

    companion object {
        /**
         * These 14 names are checked before the try in dispatch, and each of them has its own
         * branch in the when.
         */
        val SUPPORTED_METHODS = setOf(
            "initialize",
            "getCapabilities",
            "start",
            "update",
            "end",
            "getActivity",
            "listActivities",
            "readEvents",
            "acknowledgeEvents",
            "readPushTokenEvents",
            "acknowledgePushTokenEvents",
            "readInteractions",
            "acknowledgeInteractions",
            "getInitialInteraction",
        )
    }
}
