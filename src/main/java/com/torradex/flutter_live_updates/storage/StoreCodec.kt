package com.torradex.flutter_live_updates.storage

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import com.torradex.flutter_live_updates.protocol.ProtocolFormatException
import com.torradex.flutter_live_updates.protocol.requiredInteger

private fun JsonObject.requiredArray(field: String): JsonArray {
    val value = get(field)
    if (value == null || !value.isJsonArray) throw ProtocolFormatException("$field 必须是数组")
    return value.asJsonArray
}

/**
 * A missing field and JSON null both read as an empty array.
 */
private fun JsonObject.optionalArray(field: String): JsonArray {
    val value = get(field) ?: return JsonArray()
    if (value.isJsonNull) return JsonArray()
    if (!value.isJsonArray) throw ProtocolFormatException("$field 必须是数组")
    return value.asJsonArray
}

private fun JsonObject.requiredBoolean(field: String): Boolean {
    val value = get(field)
    // Only a real JSON boolean passes. The string "true" and numbers fail.
    if (value !is JsonPrimitive || !value.isBoolean) throw ProtocolFormatException("$field 必须是布尔值")
    return value.asBoolean
}

private fun JsonObject.optionalInteger(field: String, minimum: Long, maximum: Long): Long? {
    val value = get(field) ?: return null
    if (value.isJsonNull) return null
    // Wrapped in a throwaway object so requiredInteger's range checks and error message are
    // reused.
    val temporary = JsonObject().apply { add(field, value) }
    return temporary.requiredInteger(field, minimum, maximum)
}

private fun JsonObject.requiredUniqueStringSet(field: String): Set<String> {
    val result = LinkedHashSet<String>()
    for (item in requiredArray(field)) {
        // A duplicate fails rather than being dropped. LinkedHashSet keeps the input order.
        if (item !is JsonPrimitive || !item.isString || !result.add(item.asString)) {
            throw ProtocolFormatException("$field 必须是无重复字符串数组")
        }
    }
    return result
}
