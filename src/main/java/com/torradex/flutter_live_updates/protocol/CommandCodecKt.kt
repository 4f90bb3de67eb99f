/*
 * Extension helpers that each read one typed JSON field. Each throws ProtocolFormatException
 * naming the field when it is missing, of the wrong kind or out of range, and the codec's decoders
 * call them for every field.
 */
@file:JvmName("CommandCodecKt")

package com.torradex.flutter_live_updates.protocol

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive

/**
 * Accepts only unsigned decimal digits with no leading zero, so "-1", "01", "1.0" and "1e3" all
 * fail.
 */
private val INTEGER_PATTERN = Regex("0|[1-9][0-9]*")

internal fun JsonElement.requireObject(field: String): JsonObject {
    if (!isJsonObject) throw ProtocolFormatException("$field 必须是对象")
    return asJsonObject
}

/**
 * A missing field and a present non-object field give the same error.
 */
internal fun JsonObject.requiredObject(field: String): JsonObject =
    get(field)?.requireObject(field) ?: throw ProtocolFormatException("$field 必须是对象")

internal fun JsonObject.requiredString(field: String): String {
    val primitive = get(field) as? JsonPrimitive
    if (primitive == null || !primitive.isString) {
        throw ProtocolFormatException("$field 必须是字符串")
    }
    return primitive.asString
}

/**
 * Absent and JSON-null both yield null, but a number or boolean still throws.
 */
internal fun JsonObject.optionalString(field: String): String? {
    val element = get(field) ?: return null
    if (element.isJsonNull) return null
    val primitive = element as? JsonPrimitive
    if (primitive == null || !primitive.isString) {
        throw ProtocolFormatException("$field 必须是字符串")
    }
    return primitive.asString
}

internal fun JsonObject.requiredInteger(field: String, minimum: Long, maximum: Long): Long {
    val primitive = get(field) as? JsonPrimitive
    // A JSON string "5" fails the isNumber test even though its text matches the pattern.
    if (primitive?.isNumber != true || INTEGER_PATTERN.matches(primitive.asString).not()) {
        throw ProtocolFormatException("$field 必须是整数")
    }
    // Digits that pass the pattern can still overflow a Long, as 9223372036854775808 does, and
    // that case is reported apart from the bounds check.
    val value = primitive.asString.toLongOrNull()
        ?: throw ProtocolFormatException("$field 超出整数范围")
    if (value !in minimum..maximum) throw ProtocolFormatException("$field 超出允许范围")
    return value
}

internal fun JsonObject.optionalStringMap(field: String): Map<String, String> {
    val element = get(field) ?: return emptyMap()
    if (element.isJsonNull) return emptyMap()
    // Each value must be a string primitive, so numbers, nulls and nested objects throw.
    return element.requireObject(field).entrySet().associate { (key, value) ->
        val primitive = value as? JsonPrimitive
        if (primitive == null || !primitive.isString) {
            throw ProtocolFormatException("$field 的键和值必须是字符串")
        }
        key to primitive.asString
    }
}
