package com.ixrevan.sns.internal.core.common

/** Tells whether an optional module is in the app: whether one of its classes loads. */
object ClassUtils {
    @JvmStatic
    fun isClassPresent(name: String): Boolean = runCatching { Class.forName(name) }.isSuccess

    @JvmStatic
    fun isClassAvailable(name: String): Boolean = isClassPresent(name)
}
