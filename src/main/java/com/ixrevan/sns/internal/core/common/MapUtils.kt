package com.ixrevan.sns.internal.core.common

import android.content.Context
import android.content.res.Configuration
import android.os.SystemClock
import android.util.TypedValue
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt

/**
 * True when the configuration's night mode is on.
 */
fun Configuration.isDarkMode(): Boolean =
    (uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES

/** Hides the soft keyboard that this view's window shows. */
fun View.hideKeyboard() = MapUtils.hideKeyboard(this)

/** Sets [listener] on each of [views]; a tap within 500 ms of the last one taken is dropped. */
fun setDebouncedClickListener(listener: () -> Unit, vararg views: View) {
    var last: Long? = null
    val click = View.OnClickListener {
        val now = SystemClock.elapsedRealtime()
        if (last?.let { now - it < 500 } != true) {
            last = now
            listener()
        }
    }
    views.forEach { it.setOnClickListener(click) }
}

object MapUtils {

    /**
     * Copies what [uri] points at (a file the user picked) into a temporary file of the app's
     * cache, named after [name] with the extension of its type; null when it can't be read.
     */
    @JvmStatic
    fun copyToTempFile(context: Context, uri: android.net.Uri, name: String): android.net.Uri? {
        val resolver = context.contentResolver
        val extension = resolver.getType(uri)?.let { android.webkit.MimeTypeMap.getSingleton().getExtensionFromMimeType(it) } ?: "jpg"
        val prefix = name.filter { it.isLetterOrDigit() }.take(16).ifEmpty { "picked" }
        val file = java.io.File(context.cacheDir, "${prefix}_${System.currentTimeMillis()}.$extension")
        val input = resolver.openInputStream(uri) ?: return null
        input.use { source -> file.outputStream().use { source.copyTo(it) } }
        return android.net.Uri.fromFile(file)
    }

    /** True when the configuration's night mode is on. */
    @JvmStatic
    fun isNightMode(configuration: Configuration): Boolean = configuration.isDarkMode()

    /** Focuses [view] and shows the soft keyboard for it. */
    @JvmStatic
    fun showKeyboard(view: View) {
        view.requestFocus()
        (view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).showSoftInput(view, 0)
    }

    @JvmStatic
    fun hideKeyboard(view: View) {
        (view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(view.windowToken, 0)
    }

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
