package com.ixrevan.sns.core.presentation.base

import kotlin.jvm.internal.PropertyReference1Impl
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KProperty1

/**
 * The property references that compiled delegated properties keep (owner class, name, JVM
 * signature, flags), for the Java classes that hold such delegates.
 */
object PropertyFactory {
    @JvmStatic
    fun property(owner: Class<*>, name: String, signature: String, flags: Int): KProperty1<*, *> =
        Reflection.property1(PropertyReference1Impl(owner, name, signature, flags))
}
