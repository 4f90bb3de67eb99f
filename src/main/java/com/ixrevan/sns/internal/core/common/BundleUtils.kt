package com.ixrevan.sns.internal.core.common

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.Parcelable

object BundleUtils {
    /** The Parcelable under [key] if it is a [type], else [default]. */
    @JvmStatic
    fun <T : Parcelable> getTypedValue(bundle: Bundle, key: String, type: Class<T>, default: T?): T? =
        (if (Build.VERSION.SDK_INT >= 33) bundle.getParcelable(key, type)
        else @Suppress("DEPRECATION") bundle.getParcelable<Parcelable>(key)?.takeIf { type.isInstance(it) }?.let { type.cast(it) }) ?: default

    /** The Parcelable under [key], read with [context]'s class loader. */
    @JvmStatic
    fun <T : Parcelable> getParcelable(bundle: Bundle, key: String, type: Class<T>, context: Context): T? {
        bundle.classLoader = context.classLoader
        return if (Build.VERSION.SDK_INT >= 33) bundle.getParcelable(key, type) else @Suppress("DEPRECATION") bundle.getParcelable(key)
    }
}
