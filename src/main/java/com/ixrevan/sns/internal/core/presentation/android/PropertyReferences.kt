/*
 * Builds a KMutableProperty1 for a named property of owner by wrapping a
 * MutablePropertyReference1Impl through Kotlin's Reflection factory, passing signature and flags
 * unchanged.
 */
package com.ixrevan.sns.internal.core.presentation.android

import kotlin.jvm.internal.MutablePropertyReference1Impl
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KMutableProperty1

internal object PropertyReferences {

    fun createMutableProperty1(
        owner: Class<*>,
        name: String,
        signature: String,
        flags: Int,
    ): KMutableProperty1<*, *> {
        return Reflection.mutableProperty1(
            MutablePropertyReference1Impl(
                owner,
                name,
                signature,
                flags,
            ),
        )
    }
}
