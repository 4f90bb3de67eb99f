package com.ixrevan.sns.internal.core.common

import android.os.Bundle
import android.os.Parcelable

object BundleUtils {
    /** The Parcelable under [key] if it is a [type], else [default]. */
    @JvmStatic
    fun <T : Parcelable> getTypedValue(bundle: Bundle, key: String, type: Class<T>, default: T?): T? =
        bundle.getParcelable(key, type) ?: default
}
