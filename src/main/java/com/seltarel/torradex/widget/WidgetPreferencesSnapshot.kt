/*
 * Serves typed reads from a private copy of a settings map. A missing key or a value of the wrong
 * type returns the fallback.
 */
package com.seltarel.torradex.widget

/** 配置值的只读快照，类型不符或缺失时返回默认值。 */
internal class WidgetPreferencesSnapshot(values: Map<String, *>) {

    private val values = values.toMap()

    fun getString(key: String, fallback: String?): String? = values[key] as? String ?: fallback

    /**
     * Any stored Number is converted, so a Double of 2.9 reads as 2.
     */
    fun getLong(key: String, fallback: Long): Long = (values[key] as? Number)?.toLong() ?: fallback

    fun getInt(key: String, fallback: Int): Int = (values[key] as? Number)?.toInt() ?: fallback

    fun getBoolean(key: String, fallback: Boolean): Boolean = values[key] as? Boolean ?: fallback
}
