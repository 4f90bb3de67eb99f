/*
 * Converts the whole persisted store state to and from UTF-8 JSON with formatVersion 2. encode
 * builds a JsonObject tree through toJson and per-type helpers, sorting records, notification ids,
 * terminations and string sets by fixed keys. decode reads the header, configuration and scene
 * manifest first, then records checked against that manifest, the notificationId map and pending
 * terminations. It then runs cross-record ownership checks, fills the three outboxes, checks
 * initialInteractionCursor and finally checks each record against the notificationId map. A
 * structural or cross-reference violation throws ProtocolFormatException, or
 * IllegalArgumentException from require calls and constructor checks such as PushTokenEvent's
 * init.
 */
package com.torradex.flutter_live_updates.storage

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import com.torradex.flutter_live_updates.protocol.CommandCodec
import com.torradex.flutter_live_updates.protocol.LineageKey
import com.torradex.flutter_live_updates.protocol.LiveUpdateRoute
import com.torradex.flutter_live_updates.protocol.ProtocolFormatException
import com.torradex.flutter_live_updates.protocol.ProtocolValidator
import com.torradex.flutter_live_updates.protocol.SceneDefinition
import com.torradex.flutter_live_updates.protocol.SceneManifest
import com.torradex.flutter_live_updates.protocol.optionalString
import com.torradex.flutter_live_updates.protocol.optionalStringMap
import com.torradex.flutter_live_updates.protocol.requireObject
import com.torradex.flutter_live_updates.protocol.requiredInteger
import com.torradex.flutter_live_updates.protocol.requiredObject
import com.torradex.flutter_live_updates.protocol.requiredString
import com.torradex.flutter_live_updates.state.LiveUpdateRecord
import com.torradex.flutter_live_updates.state.RecordState

/**
 * A missing or JSON-null field is rejected here, unlike optionalArray.
 */
private fun JsonObject.requiredArray(field: String): JsonArray {
    val value = get(field)
    if (value == null || !value.isJsonArray) throw ProtocolFormatException("$field 必须是数组")
    return value.asJsonArray
}

/**
 * A missing field and an explicit JSON null both yield a fresh empty array, so an image without
 * the field decodes as if it listed nothing.
 */
private fun JsonObject.optionalArray(field: String): JsonArray {
    val value = get(field) ?: return JsonArray()
    if (value.isJsonNull) return JsonArray()
    if (!value.isJsonArray) throw ProtocolFormatException("$field 必须是数组")
    return value.asJsonArray
}

/**
 * Only a JSON boolean primitive passes; a string "true" or a number 1 is rejected.
 */
private fun JsonObject.requiredBoolean(field: String): Boolean {
    val value = get(field)
    if (value !is JsonPrimitive || !value.isBoolean) throw ProtocolFormatException("$field 必须是布尔值")
    return value.asBoolean
}

/**
 * Returns null for a missing or null field; otherwise it wraps the value alone in a scratch object
 * so requiredInteger's type and range checks can be reused, with the error still naming the field.
 */
private fun JsonObject.optionalInteger(field: String, minimum: Long, maximum: Long): Long? {
    val value = get(field) ?: return null
    if (value.isJsonNull) return null
    val temporary = JsonObject().apply { add(field, value) }
    return temporary.requiredInteger(field, minimum, maximum)
}

/**
 * Rejects non-string items and duplicates, because add returns false on a repeat; for example
 * ["a","b","a"] fails at the third item. LinkedHashSet keeps the array order.
 */
private fun JsonObject.requiredUniqueStringSet(field: String): Set<String> {
    val result = LinkedHashSet<String>()
    for (item in requiredArray(field)) {
        if (item !is JsonPrimitive || !item.isString || !result.add(item.asString)) {
            throw ProtocolFormatException("$field 必须是无重复字符串数组")
        }
    }
    return result
}

/**
 * Holds no state besides the shared Gson instance, which only prints the finished JsonObject tree.
 */
internal object StoreCodec {
    private val gson = Gson()

    /**
     * Gson's plain toJson prints compactly; the bytes are UTF-8, the charset decode reads with.
     */
    fun encode(state: StoreState): ByteArray = gson.toJson(toJson(state)).toByteArray(Charsets.UTF_8)

    // 解析 store image，并对 record、notificationId、pending termination 与 outbox 做交叉校验
    fun decode(bytes: ByteArray): StoreState {
        // Bytes are read as UTF-8 and the top level must be a JSON object.
        val json = JsonParser.parseString(String(bytes, Charsets.UTF_8)).requireObject("store")
        // The range 2..2 makes formatVersion accept only the value 2.
        val version = json.requiredInteger("formatVersion", 2L, 2L)
        if (version != 2L) throw ProtocolFormatException("store 版本非法")
        // StoreState is created with configuration and sceneManifest first, because decodeRecord
        // below needs the manifest. commandCommitSequence is optional and defaults to 0; its bound
        // 9_007_199_254_740_991 is 2^53 − 1, the largest integer a double holds exactly.
        val state =
            StoreState(
                commandCommitSequence =
                    json.optionalInteger("commandCommitSequence", 0L, 9_007_199_254_740_991L)
                        ?: 0L,
                configuration = decodeConfiguration(json.requiredObject("configuration")),
                sceneManifest = decodeSceneManifest(json.requiredObject("sceneManifest")),
            )
        // Each record is validated against the manifest just decoded; a second record with the
        // same lineageKey fails because put returns the earlier entry.
        for (item in json.requiredArray("records")) {
            val record = decodeRecord(item.requireObject("record"), state.sceneManifest)
            if (state.recordsByLineage.put(record.lineageKey, record) != null) {
                throw ProtocolFormatException("records lineage 重复")
            }
        }
        // The map must be one-to-one: put's non-null return catches a repeated activityId, and the
        // count catches two activityIds sharing an id, e.g. a→5 then b→5 fails on b.
        for (item in json.requiredArray("notificationIds")) {
            val value = item.requireObject("notificationId")
            val activityId = value.requiredString("activityId")
            // The range 1..Int.MAX_VALUE makes the toInt conversion lossless.
            val notificationId = value.requiredInteger("id", 1L, Int.MAX_VALUE.toLong()).toInt()
            if (state.notificationIds.put(activityId, notificationId) != null ||
                state.notificationIds.values.count { it == notificationId } > 1
            ) {
                throw ProtocolFormatException("notificationId 映射重复")
            }
        }
        // The field is optional; a missing array reads as no pending terminations.
        for (item in json.optionalArray("pendingPlatformTerminations")) {
            val value = item.requireObject("pendingPlatformTermination")
            val termination =
                PendingPlatformTermination(
                    value.requiredString("activityType"),
                    value.requiredString("presentationType"),
                    value.requiredString("activityId"),
                    value.requiredString("businessId"),
                    value.requiredInteger("generation", 1L, 9_007_199_254_740_991L),
                    value.requiredInteger("notificationId", 1L, Int.MAX_VALUE.toLong()).toInt(),
                )
            // Compared with those already added, each termination needs a distinct activityId and
            // a distinct notificationId.
            if (
                state.pendingPlatformTerminations.any {
                    it.activityId == termination.activityId ||
                        it.notificationId == termination.notificationId
                }
            ) {
                throw ProtocolFormatException("pending platform termination identity 重复")
            }
            state.pendingPlatformTerminations.add(termination)
        }
        // These maps record which lineage owns each activityId and accepted event id across all
        // records; putIfAbsent returns the earlier owner, so a second record listing the same id
        // throws.
        val activityOwners = mutableMapOf<String, LineageKey>()
        val eventOwners = mutableMapOf<String, LineageKey>()
        for (record in state.recordsByLineage.values) {
            for (activityId in record.activityIdHistory) {
                val previous = activityOwners.putIfAbsent(activityId, record.lineageKey)
                if (previous != null && previous != record.lineageKey) {
                    throw ProtocolFormatException("activityId 跨 record 重复")
                }
            }
            for (eventId in record.acceptedEventIds) {
                val previous = eventOwners.putIfAbsent(eventId, record.lineageKey)
                if (previous != null && previous != record.lineageKey) {
                    throw ProtocolFormatException("acceptedEventId 跨 record 重复")
                }
            }
        }
        // The key sets must be equal: every activityId in some history needs a notificationId, and
        // no mapping may name an id outside all histories. For example, histories {a, b} with map
        // keys {a} fail.
        if (state.notificationIds.keys != activityOwners.keys) {
            throw ProtocolFormatException("notificationId 映射必须与 activityId 全局所有权一致")
        }
        // A termination whose activityId no record owns is accepted; an owned one must match its
        // owner's activityType and businessId. getValue cannot miss, since activityOwners values
        // are keys put into recordsByLineage above.
        for (termination in state.pendingPlatformTerminations) {
            val lineage = activityOwners[termination.activityId]
            val owner = lineage?.let { state.recordsByLineage.getValue(it) }
            if (
                owner != null &&
                (
                    owner.activityType != termination.activityType ||
                        owner.businessId != termination.businessId
                )
            ) {
                throw ProtocolFormatException("pending platform termination owner 不一致")
            }
            // Because map keys equal owned activityIds, this only bites for owned terminations: if
            // the map has a notificationId for the activityId, it must equal the termination's. A
            // missing entry gives null, and null == true is false, so it passes.
            if (
                state.notificationIds[termination.activityId]?.let { it != termination.notificationId } ==
                true
            ) {
                throw ProtocolFormatException("pending platform termination notificationId 不一致")
            }
        }
        // Items are decoded into the outboxes StoreState already holds; each item's own
        // constructor checks can reject it.
        decodeOutbox(json.requiredObject("events"), state.events, ::decodeNativeEvent)
        decodeOutbox(json.requiredObject("pushTokens"), state.pushTokens, ::decodePushTokenEvent)
        decodeOutbox(json.requiredObject("interactions"), state.interactions, ::decodeInteraction)
        // Must run after the interactions outbox is filled: the cursor must be above
        // acknowledgedCursor and equal to some item's cursor. With acknowledgedCursor 4 and item
        // cursors 5 and 6, cursor 5 passes while 4 and 7 fail.
        state.initialInteractionCursor = json.optionalInteger("initialInteractionCursor", 1L, 9_007_199_254_740_991L)
        state.initialInteractionCursor?.let { cursor ->
            if (cursor <= state.interactions.acknowledgedCursor || state.interactions.items.none {
                    it.cursor == cursor
                }
            ) throw ProtocolFormatException("initialInteractionCursor 必须引用未确认 interaction 行")
        }
        // Runs last, once the map is complete. Only records whose platformActivityId parses as an
        // Int are checked; e.g. "17" requires notificationIds[activityId] == 17, while a null or
        // non-numeric value is skipped.
        for (record in state.recordsByLineage.values) {
            val platformId = record.platformActivityId?.toIntOrNull() ?: continue
            if (state.notificationIds[record.activityId] != platformId) {
                throw ProtocolFormatException("record 与 notificationId 映射不一致")
            }
        }
        return state
    }

    /**
     * formatVersion and commandCommitSequence are always written even though decode treats the
     * latter as optional; initialInteractionCursor is written only when set.
     */
    private fun toJson(state: StoreState): JsonObject =
        JsonObject().apply {
            addProperty("formatVersion", 2)
            addProperty("commandCommitSequence", state.commandCommitSequence)
            add("configuration", configurationToJson(state.configuration))
            add("sceneManifest", sceneManifestToJson(state.sceneManifest))
            // Records are sorted by activityType, then businessId. No separate map key is written;
            // decode keys each record by its lineageKey and rejects duplicates.
            add(
                "records",
                JsonArray().also { array ->
                    state.recordsByLineage.values
                        .sortedWith(compareBy({ it.activityType }, { it.businessId }))
                        .forEach {
                            array.add(recordToJson(it))
                        }
                },
            )
            // The map is written as an array of {activityId, id} objects sorted by activityId, the
            // shape decode's notificationIds loop reads.
            add(
                "notificationIds",
                JsonArray().also { array ->
                    state.notificationIds.toSortedMap().forEach { (activityId, id) ->
                        array.add(
                            JsonObject()
                                .apply {
                                    addProperty("activityId", activityId)
                                    addProperty("id", id)
                                },
                        )
                    }
                },
            )
            // Sorted by activityType, businessId, then generation. Field order within each object
            // does not matter, because decode reads fields by name.
            add(
                "pendingPlatformTerminations",
                JsonArray().also { array ->
                    state.pendingPlatformTerminations
                        .sortedWith(compareBy({ it.activityType }, { it.businessId }, { it.generation }))
                        .forEach {
                            array.add(
                                JsonObject()
                                    .apply {
                                        addProperty("activityId", it.activityId)
                                        addProperty("activityType", it.activityType)
                                        addProperty("presentationType", it.presentationType)
                                        addProperty("businessId", it.businessId)
                                        addProperty("generation", it.generation)
                                        addProperty("notificationId", it.notificationId)
                                    },
                            )
                        }
                },
            )
            add("events", outboxToJson(state.events, ::nativeEventToJson))
            add("pushTokens", outboxToJson(state.pushTokens, ::pushTokenEventToJson))
            add("interactions", outboxToJson(state.interactions, ::interactionToJson))
            state.initialInteractionCursor?.let { addProperty("initialInteractionCursor", it) }
        }

    /**
     * Enums are written by wireName, and decodeConfiguration accepts only the literal strings in
     * its when branches, so the two must stay in step.
     */
    private fun configurationToJson(value: AndroidLiveUpdatesConfiguration): JsonObject =
        JsonObject().apply {
            addProperty("channelId", value.channelId)
            addProperty("channelName", value.channelName)
            addProperty("channelDescription", value.channelDescription)
            addProperty("importance", value.importance.wireName)
            addProperty("lockScreenVisibility", value.lockScreenVisibility.wireName)
            addProperty("enableSound", value.enableSound)
            addProperty("showBadge", value.showBadge)
            addProperty("smallIcon", value.smallIcon)
            addProperty("outboxCleanupThreshold", value.outboxCleanupThreshold)
            addProperty("tombstoneRetentionSeconds", value.tombstoneRetentionSeconds)
        }

    /**
     * Definitions keep manifest order, and only their allowed sets are sorted.
     */
    private fun sceneManifestToJson(value: SceneManifest): JsonObject =
        JsonObject().apply {
            add(
                "definitions",
                JsonArray().also { array ->
                    value.definitions.forEach { definition ->
                        array.add(
                            JsonObject().apply {
                                addProperty("activityType", definition.activityType)
                                addProperty("presentationType", definition.presentationType)
                                add("allowedProperties", stringSetToJson(definition.allowedProperties))
                                add("allowedRoutePaths", stringSetToJson(definition.allowedRoutePaths))
                                addProperty("allowsPromotedOngoing", definition.allowsPromotedOngoing)
                            },
                        )
                    }
                },
            )
        }

    /**
     * Definitions reach SceneManifest in array order; a duplicate string inside allowedProperties
     * or allowedRoutePaths is rejected before construction.
     */
    private fun decodeSceneManifest(json: JsonObject): SceneManifest {
        val definitions =
            json
                .requiredArray("definitions")
                .map { item ->
                    val value = item.requireObject("scene definition")
                    SceneDefinition(
                        value.requiredString("activityType"),
                        value.requiredString("presentationType"),
                        value.requiredUniqueStringSet("allowedProperties"),
                        value.requiredUniqueStringSet("allowedRoutePaths"),
                        value.requiredBoolean("allowsPromotedOngoing"),
                    )
                }
        return SceneManifest(definitions)
    }

    /**
     * Every field is required. outboxCleanupThreshold must be in 32..4096, and
     * tombstoneRetentionSeconds in 3_600..2_592_000, which is one hour to 30 days. validate() then
     * runs on the built configuration.
     */
    private fun decodeConfiguration(json: JsonObject): AndroidLiveUpdatesConfiguration =
        AndroidLiveUpdatesConfiguration(
            channelId = json.requiredString("channelId"),
            channelName = json.requiredString("channelName"),
            channelDescription = json.requiredString("channelDescription"),
            importance =
                when (json.requiredString("importance")) {
                    "low" -> AndroidNotificationImportance.LOW
                    "default" -> AndroidNotificationImportance.DEFAULT
                    "high" -> AndroidNotificationImportance.HIGH
                    else -> throw ProtocolFormatException("importance 非法：${json.requiredString("importance")}")
                },
            lockScreenVisibility =
                when (json.requiredString("lockScreenVisibility")) {
                    "public" -> LockScreenVisibility.PUBLIC
                    "secret" -> LockScreenVisibility.SECRET
                    "private" -> LockScreenVisibility.PRIVATE
                    else ->
                        throw ProtocolFormatException(
                            "lockScreenVisibility 非法：${json.requiredString("lockScreenVisibility")}",
                        )
                },
            enableSound = json.requiredBoolean("enableSound"),
            showBadge = json.requiredBoolean("showBadge"),
            smallIcon = json.requiredString("smallIcon"),
            outboxCleanupThreshold =
                json
                    .requiredInteger("outboxCleanupThreshold", 32L, 4096L)
                    .toInt(),
            tombstoneRetentionSeconds =
                json.requiredInteger("tombstoneRetentionSeconds", 3_600L, 2_592_000L),
        ).also { it.validate() }

    /**
     * Null optional fields are omitted, and lastCommand is nested as the JSON object
     * CommandCodec.toJson produces.
     */
    private fun recordToJson(record: LiveUpdateRecord): JsonObject =
        JsonObject().apply {
            addProperty("state", record.state.wireName)
            add("lastCommand", CommandCodec.toJson(record.lastCommand))
            record.platformActivityId?.let { addProperty("platformActivityId", it) }
            record.endedAt?.let { addProperty("endedAt", it) }
            record.snapshotVersion?.let { addProperty("snapshotVersion", it) }
            record.dismissAt?.let { addProperty("dismissAt", it) }
            add("activityIdHistory", stringSetToJson(record.activityIdHistory))
            add("acceptedEventIds", stringSetToJson(record.acceptedEventIds))
        }

    private fun decodeRecord(json: JsonObject, sceneManifest: SceneManifest): LiveUpdateRecord {
        // The nested object is turned back into text because CommandCodec.decode takes a string.
        // The command is then checked against the manifest before the record is built.
        val command = CommandCodec.decode(json.requiredObject("lastCommand").toString())
        ProtocolValidator.validatePersisted(command, sceneManifest)
        // Only "active" and "ended" are accepted; any other value throws with the bad value in the
        // message.
        val state =
            when (json.requiredString("state")) {
                "active" -> RecordState.ACTIVE
                "ended" -> RecordState.ENDED
                else -> throw ProtocolFormatException("record.state 非法：${json.requiredString("state")}")
            }
        return LiveUpdateRecord(
            state = state,
            lastCommand = command,
            platformActivityId = json.optionalString("platformActivityId"),
            endedAt = json.optionalInteger("endedAt", 0L, 253_402_300_799L),
            snapshotVersion =
                json.optionalInteger("snapshotVersion", 1L, Long.MAX_VALUE),
            dismissAt = json.optionalInteger("dismissAt", 1L, 253_402_300_799L),
            activityIdHistory = json.requiredUniqueStringSet("activityIdHistory"),
            acceptedEventIds = json.requiredUniqueStringSet("acceptedEventIds"),
        ).immutableCopy()
    }

    /**
     * Null fields are omitted, and an empty data map is left out entirely instead of being written
     * as {}.
     */
    private fun nativeEventToJson(event: NativeEvent): JsonObject =
        JsonObject().apply {
            addProperty("id", event.id)
            addProperty("cursor", event.cursor)
            addProperty("occurredAt", event.occurredAt)
            addProperty("kind", event.kind.wireName)
            event.activityId?.let { addProperty("activityId", it) }
            event.activityType?.let { addProperty("activityType", it) }
            event.presentationType?.let { addProperty("presentationType", it) }
            event.businessId?.let { addProperty("businessId", it) }
            event.generation?.let { addProperty("generation", it) }
            event.code?.let { addProperty("code", it) }
            event.message?.let { addProperty("message", it) }
            if (event.data.isNotEmpty()) {
                add(
                    "data",
                    JsonObject().also { data ->
                        event.data.forEach { (key, value) -> data.addProperty(key, value) }
                    },
                )
            }
        }

    /**
     * kind must be one of the six listed strings, and cursor and generation share the 1..2^53 − 1
     * range used for outbox cursors.
     */
    private fun decodeNativeEvent(json: JsonObject): NativeEvent =
        NativeEvent(
            id = json.requiredString("id"),
            cursor = json.requiredInteger("cursor", 1L, 9_007_199_254_740_991L),
            occurredAt = json.requiredInteger("occurredAt", 0L, 253_402_300_799L),
            kind =
                when (json.requiredString("kind")) {
                    "activityStarted" -> NativeEventKind.ACTIVITY_STARTED
                    "activityUpdated" -> NativeEventKind.ACTIVITY_UPDATED
                    "activityEnded" -> NativeEventKind.ACTIVITY_ENDED
                    "activityDismissed" -> NativeEventKind.ACTIVITY_DISMISSED
                    "activityFailed" -> NativeEventKind.ACTIVITY_FAILED
                    "diagnostic" -> NativeEventKind.DIAGNOSTIC
                    else -> throw ProtocolFormatException("native event kind 非法：${json.requiredString("kind")}")
                },
            activityType = json.optionalString("activityType"),
            presentationType = json.optionalString("presentationType"),
            activityId = json.optionalString("activityId"),
            businessId = json.optionalString("businessId"),
            generation = json.optionalInteger("generation", 1L, 9_007_199_254_740_991L),
            code = json.optionalString("code"),
            message = json.optionalString("message"),
            data = json.optionalStringMap("data"),
        )

    /**
     * Null fields are omitted, so a revoked event has no token key. Decoding then passes a null
     * token, which PushTokenEvent's init requires for revoked.
     */
    private fun pushTokenEventToJson(event: PushTokenEvent): JsonObject =
        JsonObject().apply {
            addProperty("id", event.id)
            addProperty("cursor", event.cursor)
            addProperty("occurredAt", event.occurredAt)
            addProperty("kind", event.kind.wireName)
            addProperty("action", event.action.wireName)
            event.activityKey?.let { addProperty("activityKey", it) }
            event.activityId?.let { addProperty("activityId", it) }
            event.activityType?.let { addProperty("activityType", it) }
            event.presentationType?.let { addProperty("presentationType", it) }
            event.token?.let { addProperty("token", it) }
        }

    /**
     * Only the wire strings are checked here. The kind and action rules, such as an activity
     * upsert needing activityId and a lowercase even-length hex token, are enforced by
     * PushTokenEvent's init and throw IllegalArgumentException.
     */
    private fun decodePushTokenEvent(json: JsonObject): PushTokenEvent =
        PushTokenEvent(
            id = json.requiredString("id"),
            cursor = json.requiredInteger("cursor", 1L, 9_007_199_254_740_991L),
            occurredAt = json.requiredInteger("occurredAt", 0L, 253_402_300_799L),
            kind =
                when (json.requiredString("kind")) {
                    "pushToStart" -> PushTokenKind.PUSH_TO_START
                    "activity" -> PushTokenKind.ACTIVITY
                    else -> throw ProtocolFormatException("push token kind 非法：${json.requiredString("kind")}")
                },
            action =
                when (json.requiredString("action")) {
                    "upsert" -> PushTokenAction.UPSERT
                    "revoked" -> PushTokenAction.REVOKED
                    else ->
                        throw ProtocolFormatException("push token action 非法：${json.requiredString("action")}")
                },
            activityKey = json.optionalString("activityKey"),
            activityId = json.optionalString("activityId"),
            activityType = json.optionalString("activityType"),
            presentationType = json.optionalString("presentationType"),
            token = json.optionalString("token"),
        )

    /**
     * Every field is written; the route is nested as the object CommandCodec.routeToJson builds.
     */
    private fun interactionToJson(event: LiveUpdateInteraction): JsonObject =
        JsonObject().apply {
            addProperty("id", event.id)
            addProperty("cursor", event.cursor)
            addProperty("occurredAt", event.occurredAt)
            addProperty("activityId", event.activityId)
            addProperty("businessId", event.businessId)
            addProperty("activityType", event.activityType)
            addProperty("presentationType", event.presentationType)
            add("route", CommandCodec.routeToJson(event.route))
        }

    /**
     * All fields are required. Only path and arguments are read back from the route object.
     */
    private fun decodeInteraction(json: JsonObject): LiveUpdateInteraction =
        LiveUpdateInteraction(
            id = json.requiredString("id"),
            cursor = json.requiredInteger("cursor", 1L, 9_007_199_254_740_991L),
            occurredAt = json.requiredInteger("occurredAt", 0L, 253_402_300_799L),
            activityId = json.requiredString("activityId"),
            businessId = json.requiredString("businessId"),
            activityType = json.requiredString("activityType"),
            presentationType = json.requiredString("presentationType"),
            route =
                LiveUpdateRoute(
                    path = json.requiredObject("route").requiredString("path"),
                    arguments = json.requiredObject("route").optionalStringMap("arguments"),
                ),
        )

    /**
     * Items are written in list order, which decodeOutbox requires to be strictly increasing by
     * cursor.
     */
    private fun <T : CursorEvent> outboxToJson(
        outbox: OutboxState<T>,
        encodeItem: (T) -> JsonObject,
    ): JsonObject =
        JsonObject().apply {
            addProperty("nextCursor", outbox.nextCursor)
            addProperty("acknowledgedCursor", outbox.acknowledgedCursor)
            add(
                "items",
                JsonArray().also { array ->
                    outbox.items.forEach { item ->
                        array.add(
                            encodeItem(item),
                        )
                    }
                },
            )
        }

    /**
     * nextCursor is limited to 0..2^53 − 1 and acknowledgedCursor to 0..nextCursor. Decoded items
     * are appended to target.items, and a later bad cursor still throws after the append.
     */
    private fun <T : CursorEvent> decodeOutbox(
        json: JsonObject,
        target: OutboxState<T>,
        decodeItem: (JsonObject) -> T,
    ) {
        target.nextCursor = json.requiredInteger("nextCursor", 0L, 9_007_199_254_740_991L)
        target.acknowledgedCursor = json.requiredInteger("acknowledgedCursor", 0L, target.nextCursor)
        target.items.addAll(json.requiredArray("items").map { item -> decodeItem(item.requireObject("outbox item")) })
        // Cursors must strictly increase and none may exceed nextCursor. With nextCursor 7, items
        // 3, 5, 7 pass, 5, 5 fails, and an item at 8 fails.
        target.items.zipWithNext().forEach { (left, right) ->
            require(left.cursor < right.cursor) { "outbox cursor 非递增" }
        }
        target.items.forEach { item ->
            require(item.cursor <= target.nextCursor) { "outbox cursor 超过 nextCursor" }
        }
    }

    /**
     * Strings are sorted by natural String order, so the output does not depend on the set's
     * iteration order.
     */
    private fun stringSetToJson(values: Set<String>): JsonArray =
        JsonArray().also { array ->
            values.sorted().forEach { array.add(it) }
        }
}
