package com.ixrevan.sns.internal.core.common

import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.children
import androidx.fragment.app.Fragment
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/** A view of the fragment's view, looked up by [id] each time it is read (null without a view). */
internal class ViewBindingDelegate<T : View>(private val id: Int) : ReadOnlyProperty<Fragment, T?> {
    override fun getValue(thisRef: Fragment, property: KProperty<*>): T? = thisRef.view?.findViewById(id)
}

/** Shows [text], or hides the view when there is none. */
internal fun TextView.bindText(text: CharSequence?) {
    this.text = text
    visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
}

/** The Parcelable under [key] if it is a [type], else [default]. */
internal fun <T : Parcelable> Bundle.getParcelableCompat(key: String, type: Class<T>, default: T?): T? =
    getParcelable(key, type) ?: default

/** The view [id] of the fragment's view; null while the fragment has no view. */
class FragmentViewDelegate<T : View>(private val id: Int) : ReadOnlyProperty<Fragment, T?> {
    override fun getValue(thisRef: Fragment, property: KProperty<*>): T? = thisRef.view?.findViewById(id)
}

/** Gives every child of the group [visibility]. */
fun ViewGroup.makeVisibleChildren(visibility: Int) = children.forEach { it.visibility = visibility }

/** Shows [text]; the view is hidden while there is none. */
fun TextView.setTextIfNeed(text: CharSequence?) {
    this.text = text
    visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
}
