package com.ixrevan.sns.internal.core.presentation.common

import android.os.Bundle
import android.os.Parcelable
import androidx.core.os.BundleCompat
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/** A Parcelable kept in the host's arguments under [key] (made unique per host), with its [type]. */
internal open class ParcelableArgument<T : Parcelable>(val key: String, val type: Class<T>)

/**
 * A delegate property over a [ParcelableArgument]: it outlives the recreation of the host, and
 * null removes it.
 */
internal class PendingArgument<T : Parcelable>(key: String, type: Class<T>) :
    ParcelableArgument<T>(key, type), ReadWriteProperty<BaseDelegate, T?> {

    override fun getValue(thisRef: BaseDelegate, property: KProperty<*>): T? {
        val arguments = thisRef.fragment.arguments ?: return null
        return BundleCompat.getParcelable(arguments, with(thisRef) { key.withUniqueId() }, type)
    }

    override fun setValue(thisRef: BaseDelegate, property: KProperty<*>, value: T?) {
        val arguments = thisRef.fragment.arguments ?: Bundle().also { thisRef.fragment.arguments = it }
        val uniqueKey = with(thisRef) { key.withUniqueId() }
        if (value == null) arguments.remove(uniqueKey) else arguments.putParcelable(uniqueKey, value)
    }
}
