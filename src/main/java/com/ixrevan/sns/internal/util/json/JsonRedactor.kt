/*
 * Returns a copy of a JSON tree with chosen values replaced by a fixed mask. redactElement
 * dispatches on the element kind. redactObject extends the dotted path with each key and masks any
 * entry whose path ends with a redaction key. redactArray recurses with "[]" appended, so all
 * items of one array share a single path. Primitives and null come back unchanged, so only object
 * entries can be masked.
 */
package com.ixrevan.sns.internal.util.json

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

internal object JsonRedactor {

    // path - like json path splited by the '.', example - "applicant.customer"
    fun redactElement(element: JsonElement, redactionKeys: Set<String>, path: String): JsonElement {
        return when (element) {
            is JsonArray -> redactArray(element, redactionKeys, path)
            is JsonObject -> redactObject(element, redactionKeys, path)
            is JsonPrimitive -> element
            JsonNull -> element
        }
    }

    fun redactObject(jsonObject: JsonObject, redactionKeys: Set<String>, path: String): JsonObject {
        return buildJsonObject {
            jsonObject.entries.forEach { (name, element) ->
                val newPath = "$path.$name"
                // This is a suffix match on the full path: with path "applicant" and key
                // "customer", the entry "applicant.customer" is masked as a whole and its children
                // are never visited.
                if(redactionKeys.any { newPath.endsWith(it) }) {
                    put(name, "██")
                } else {
                    put(name, redactElement(element, redactionKeys, newPath))
                }
            }
        }
    }

    fun redactArray(jsonArray: JsonArray, redactionKeys: Set<String>, path: String): JsonArray {
        return buildJsonArray {
            jsonArray.forEach { element ->
                add(redactElement(element, redactionKeys, "$path[]"))
            }
        }
    }
}
