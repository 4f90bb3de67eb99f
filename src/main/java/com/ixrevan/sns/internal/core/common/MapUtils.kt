package com.ixrevan.sns.internal.core.common

import android.content.Context
import android.content.res.Configuration
import android.util.TypedValue
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt

/**
 * True when the configuration's night mode is on.
 */
fun Configuration.isDarkMode(): Boolean =
    (uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES

object MapUtils {

    /** True when the configuration's night mode is on. */
    @JvmStatic
    fun isNightMode(configuration: Configuration): Boolean = configuration.isDarkMode()

    /**
     * An id of this device model and build (a name-based UUID of its manufacturer, model and
     * build fingerprint).
     */
    @JvmStatic
    fun deviceId(): String =
        java.util.UUID.nameUUIDFromBytes("${android.os.Build.MANUFACTURER}/${android.os.Build.MODEL}/${android.os.Build.FINGERPRINT}".toByteArray()).toString()

    /**
     * The colour that the context's theme gives [attr].
     */
    @JvmStatic
    @ColorInt
    fun getColorFromAttr(context: Context, @AttrRes attr: Int): Int {
        val value = TypedValue()
        context.theme.resolveAttribute(attr, value, true)
        return if (value.resourceId != 0) context.getColor(value.resourceId) else value.data
    }

    /**
     * The map with [key] set to [value] (a null value removes it).
     */
    @JvmStatic
    fun <K, V> withValue(map: Map<K, V>, key: K, value: V?): Map<K, V> =
        if (value == null) map - key else map + (key to value)
}
