/*
 * Converts live-update commands between JSON and LiveUpdateCommand values in both directions.
 * Decoding starts either from a JSON string or from an arbitrary object turned into a Gson tree.
 * Both paths then share one validator, which reads every field through the extension helpers and
 * raises ProtocolFormatException at the first bad field. Encoding builds a JsonObject tree with
 * toJson and its content and route helpers. It leaves out null optional fields and empty maps,
 * which decoding reads back as null and empty. The Gson instance is the only state and lives as
 * long as the object.
 */
package com.torradex.flutter_live_updates.protocol

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive

object CommandCodec {
    private val gson = Gson()

    @JvmStatic
    fun decode(json: String): LiveUpdateCommand {
        // Only syntax errors are wrapped here; a valid document whose top level is not an object
        // is rejected by requireObject below with the same exception type.
        val element = try {
            JsonParser.parseString(json)
        } catch (error: JsonParseException) {
            throw ProtocolFormatException("command 必须是合法 JSON", error)
        }
        return decodeObject(element.requireObject("command"))
    }

    /**
     * Gson serializes the value reflectively, so a Map from a platform channel becomes a
     * JsonObject, and any runtime failure during that conversion is reported as a format error.
     * Numbers keep their runtime type, so a Double 2.0 reaches requiredInteger as "2.0" and is
     * rejected as not an integer.
     */
    internal fun decodeValue(value: Any?): LiveUpdateCommand {
        val element = try {
            gson.toJsonTree(value)
        } catch (error: RuntimeException) {
            throw ProtocolFormatException("command 必须是对象", error)
        }
        return decodeObject(element.requireObject("command"))
    }

    @JvmStatic
    fun encode(command: LiveUpdateCommand): String = gson.toJson(toJson(command) as JsonElement)

    /**
     * Every top-level field is written unconditionally, privacy included, even when it is
     * REDACTED; only the nested content and route objects drop empty parts.
     */
    internal fun toJson(command: LiveUpdateCommand): JsonObject = JsonObject().apply {
        addProperty("schemaVersion", command.schemaVersion)
        addProperty("activityType", command.activityType)
        addProperty("presentationType", command.presentationType)
        addProperty("eventId", command.eventId)
        addProperty("activityId", command.activityId)
        addProperty("businessId", command.businessId)
        addProperty("generation", command.generation)
        addProperty("revision", command.revision)
        addProperty("event", command.event.wireName)
        addProperty("issuedAt", command.issuedAt)
        addProperty("expiresAt", command.expiresAt)
        add("content", contentToJson(command.content))
        add("route", routeToJson(command.route))
        addProperty("privacy", command.privacy.wireName)
    }

    internal fun routeToJson(route: LiveUpdateRoute): JsonObject = JsonObject().apply {
        addProperty("path", route.path)
        // Empty arguments are omitted, and optionalStringMap turns the missing key back into an
        // empty map, so a round trip keeps them equal.
        if (route.arguments.isNotEmpty()) add("arguments", stringMapToJson(route.arguments))
    }

    /**
     * Fields are checked in the order they are read, so the error names the first invalid field
     * even when later ones are also bad.
     */
    private fun decodeObject(json: JsonObject): LiveUpdateCommand {
        // With bounds 1..1, any version other than 1 already fails inside requiredInteger with an
        // out-of-range error.
        val schemaVersion = json.requiredInteger("schemaVersion", 1, 1).toInt()
        if (schemaVersion != 1) throw ProtocolFormatException("schemaVersion 必须为 1")
        val activityType = json.requiredString("activityType")
        val presentationType = json.requiredString("presentationType")
        val eventId = json.requiredString("eventId")
        val activityId = json.requiredString("activityId")
        val businessId = json.requiredString("businessId")
        // Upper bound is the largest integer a JSON/JS number holds exactly
        val generation = json.requiredInteger("generation", 1, 9007199254740991L)
        val revision = json.requiredInteger("revision", 1, 9007199254740991L)
        val eventName = json.requiredString("event")
        // Event names are matched exactly and case-sensitively, so "START" is rejected.
        val event = when (eventName) {
            "start" -> LiveUpdateEvent.START
            "update" -> LiveUpdateEvent.UPDATE
            "end" -> LiveUpdateEvent.END
            else -> throw ProtocolFormatException("未知的 event：$eventName")
        }
        // Timestamps in seconds, at most 9999-12-31T23:59:59Z
        val issuedAt = json.requiredInteger("issuedAt", 0, 253402300799L)
        val expiresAt = json.requiredInteger("expiresAt", 0, 253402300799L)
        val content = decodeContent(json.requiredObject("content"))
        val route = decodeRoute(json.requiredObject("route"))
        val privacyName = json.optionalString("privacy")
        // A missing or JSON-null privacy defaults to REDACTED, and any string other than
        // "redacted" or "public" throws.
        val privacy = when (privacyName) {
            null, "redacted" -> LiveUpdatePrivacy.REDACTED
            "public" -> LiveUpdatePrivacy.PUBLIC
            else -> throw ProtocolFormatException("未知的 privacy：$privacyName")
        }
        return LiveUpdateCommand(
            schemaVersion = schemaVersion,
            activityType = activityType,
            presentationType = presentationType,
            eventId = eventId,
            activityId = activityId,
            businessId = businessId,
            generation = generation,
            revision = revision,
            event = event,
            issuedAt = issuedAt,
            expiresAt = expiresAt,
            content = content,
            route = route,
            privacy = privacy
        ).immutableCopy()
    }

    private fun decodeContent(json: JsonObject): LiveUpdateContent {
        // Absent or JSON-null progress yields null; a string such as "0.5" is rejected because
        // only number primitives pass.
        val progress = json.get("progress")?.takeIf { !it.isJsonNull }?.let {
            val primitive = it as? JsonPrimitive
            if (primitive == null || !primitive.isNumber) {
                throw ProtocolFormatException("content.progress 必须是有限数值")
            }
            // A literal too large for a double, such as 1e400, parses to Infinity and is rejected
            // here. Finiteness is the only check, so values like -3 or 7 pass.
            primitive.asDouble.takeIf(Double::isFinite)
                ?: throw ProtocolFormatException("content.progress 必须是有限数值")
        }
        return LiveUpdateContent(
            title = json.requiredString("title"),
            status = json.requiredString("status"),
            subtitle = json.optionalString("subtitle"),
            progress = progress,
            leadingText = json.optionalString("leadingText"),
            trailingText = json.optionalString("trailingText"),
            accessibilityText = json.optionalString("accessibilityText"),
            properties = json.optionalStringMap("properties")
        ).immutableCopy()
    }

    private fun decodeRoute(json: JsonObject): LiveUpdateRoute = LiveUpdateRoute(
        path = json.requiredString("path"),
        arguments = json.optionalStringMap("arguments")
    ).immutableCopy()

    /**
     * Null optional text fields and an empty properties map are left out rather than written as
     * null or {}.
     */
    private fun contentToJson(content: LiveUpdateContent): JsonObject = JsonObject().apply {
        addProperty("title", content.title)
        addProperty("status", content.status)
        content.subtitle?.let { addProperty("subtitle", it) }
        content.progress?.let { addProperty("progress", it) }
        content.leadingText?.let { addProperty("leadingText", it) }
        content.trailingText?.let { addProperty("trailingText", it) }
        content.accessibilityText?.let { addProperty("accessibilityText", it) }
        if (content.properties.isNotEmpty()) add("properties", stringMapToJson(content.properties))
    }

    private fun stringMapToJson(value: Map<String, String>): JsonObject = JsonObject().apply {
        value.forEach { (key, entryValue) -> addProperty(key, entryValue) }
    }
}
