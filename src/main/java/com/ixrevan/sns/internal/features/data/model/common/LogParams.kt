package com.ixrevan.sns.internal.features.data.model.common

import org.json.JSONObject

/**
 * One record for the service log: an event (e.g. "uncaughtException") with where it happened,
 * what it said and its stack trace.
 */
data class LogParams(
    val event: String,
    val location: String,
    val tag: String?,
    val fileName: String?,
    val details: String,
    val message: String,
    val level: String?,
    val stackTrace: String,
) {
    fun toJson(): String = JSONObject()
        .put("event", event).put("location", location).put("tag", tag).put("fileName", fileName)
        .put("details", details).put("message", message).put("level", level).put("stackTrace", stackTrace)
        .toString()
}
