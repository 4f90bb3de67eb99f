package com.torradex.flutter_live_updates

/**
 * A map as the standard message codec carries it to and from Dart.
 */
typealias JsonMap = Map<String, Any?>

// Argument readers for the bridge: a missing or mistyped value fails with IllegalArgumentException,
// which the dispatcher reports as "invalidArgument".

internal fun requiredMap(arguments: Any?): Map<*, *> =
    arguments as? Map<*, *> ?: throw IllegalArgumentException("参数必须是对象")

internal fun requiredString(map: Map<*, *>, field: String): String =
    map[field] as? String ?: throw IllegalArgumentException("$field 必须是字符串")

internal fun requiredBoolean(map: Map<*, *>, field: String): Boolean =
    map[field] as? Boolean ?: throw IllegalArgumentException("$field 必须是布尔值")

/**
 * Dart integers arrive as Int or Long; other numbers and values outside minimum..maximum fail.
 */
internal fun requiredLong(map: Map<*, *>, field: String, minimum: Long, maximum: Long): Long {
    val value = when (val raw = map[field]) {
        is Int -> raw.toLong()
        is Long -> raw
        else -> throw IllegalArgumentException("$field 必须是整数")
    }
    require(value in minimum..maximum) { "$field 超出允许范围" }
    return value
}

internal fun requiredStringSet(map: Map<*, *>, field: String): Set<String> {
    val list = map[field] as? List<*> ?: throw IllegalArgumentException("$field 必须是字符串数组")
    return list.mapTo(LinkedHashSet()) { it as? String ?: throw IllegalArgumentException("$field 必须是字符串数组") }
}
