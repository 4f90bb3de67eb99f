package com.ixrevan.sns.internal.core.common

/**
 * Whether an optional module of the SDK (found by one of its classes) is in the app.
 */
object ClassUtils {
    @JvmStatic
    fun isClassPresent(className: String): Boolean =
        runCatching { Class.forName(className, false, ClassUtils::class.java.classLoader) }.isSuccess

    fun isClassAvailable(className: String): Boolean = isClassPresent(className)
}
