/*
 * Reads and writes string settings in a SharedPreferences that must be assigned before first use.
 * A memory copy means each key that is found is read from disk at most once.
 */
package com.calneren.pay.risk.sdk.utils

import android.content.SharedPreferences

object PreferenceCache {
    /**    * 本地配置 */
    lateinit var oslPaySp: SharedPreferences

    /**    * 内存缓存，单次生命周期仅读取一次硬盘 */
    private val cache: MutableMap<String?, Any?> = mutableMapOf()

    fun getPref(name: String): String? {
        val value = cache[name]
        if (value is String) {
            return value
        }
        // A missing key is not cached, so it is re-read on every call and returned as "" rather
        // than null.
        val ret = oslPaySp.getString(name, null)
        if (ret != null) {
            cache[name] = ret
        }
        return ret ?: ""
    }

    fun putPref(name: String, value: String) {
        // Memory is updated at once, while apply writes to disk asynchronously.
        cache[name] = value
        val editor = oslPaySp.edit()
        editor.putString(name, value)
        editor.apply()
    }
}
