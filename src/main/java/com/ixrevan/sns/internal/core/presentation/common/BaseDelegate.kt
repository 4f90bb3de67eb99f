/*
 * Provides a base for screen delegates that form a tree under a BaseHost. A root delegate
 * registers observers on the host's lifecycle and on each new view lifecycle, while a nested
 * delegate only adds itself to its parent's children. Each public lifecycle method forwards to the
 * children first and then logs and runs this delegate's own hook, so children always react before
 * their parent. Anything registered through createLazyView is cleared when the view is destroyed.
 */
package com.ixrevan.sns.internal.core.presentation.common

import android.view.View
import androidx.annotation.IdRes
import com.ixrevan.sns.core.presentation.base.BaseHost
import com.ixrevan.sns.internal.core.common.collect
import com.ixrevan.sns.internal.log.AppLogger

internal abstract class BaseDelegate {

    /** A root delegate of [fragment]. */
    constructor(fragment: BaseHost) : this(fragment, null)

    constructor(fragment: BaseHost, parent: BaseDelegate?) {
        this.fragment = fragment

        val screenObserver = ScreenLifecycleObserver(this)
        if (parent == null) {
            fragment.lifecycle.addObserver(screenObserver)
            fragment.viewLifecycleOwnerLiveData.observe(fragment) { owner ->
                owner?.lifecycle?.addObserver(lifecycleObserver)
            }
        } else {
            // Nested delegates receive lifecycle callbacks from their parent.
            parent.children.add(this)
        }
    }

    @JvmField
    val fragment: BaseHost

    private val children = arrayListOf<BaseDelegate>()

    private val lifecycleObserver = ScreenCreateDestroyObserver(this)

    /**
     * These are cleared on every onDestroyView, so lazily bound views are not held past the view
     * they came from.
     */
    private val disposables = arrayListOf<Clearable>()

    abstract val logTag: String

    open fun onViewCreated() {
    }

    open fun onResumed() {
    }

    open fun onStopped() {
    }

    open fun onCreateViewHook() {
        // Empty!
    }

    open fun onDestroyViewHook() {
        // Empty!
    }

    fun onCreate() {
        children.forEach { it.onCreate() }
        logDebug("onCreate")
        onViewCreated()
    }

    fun onStart() {
        children.forEach { it.onStart() }
        logDebug("onStart")
    }

    fun onResume() {
        children.forEach { it.onResume() }
        logDebug("onResume")
        onResumed()
    }

    fun onStop() {
        children.forEach { it.onStop() }
        logDebug("onStop")
        onStopped()
    }

    fun onCreateView() {
        children.forEach { it.onCreateView() }
        logDebug("onCreateView")
        onCreateViewHook()
    }

    fun onDestroyView() {
        children.forEach { it.onDestroyView() }
        logDebug("onDestroyView")
        onDestroyViewHook()
        // This runs after onDestroyViewHook, so the hook can still use lazy views.
        disposables.forEach { it.clear() }
    }

    fun onDestroy() {
        children.forEach { it.onDestroy() }
        logDebug("onDestroy")
    }

    fun logError(msg: String, throwable: Throwable) {
        AppLogger.e(fragment.logTag, "$logTag $msg", throwable)
    }

    fun logDebug(msg: String) {
        AppLogger.d(fragment.logTag, "$logTag $msg")
    }

    fun <V : View> createLazyView(@IdRes id: Int): ViewIdProperty<V> {
        return ViewIdProperty<V>(id) { fragment.view }.also(disposables::add)
    }

    /**
     * Collection is tied to the view lifecycle owner, and null states are skipped, so action only
     * ever receives non-null values.
     */
    fun <T : Any> observeState(state: StateHolder<out T?>, action: (T) -> Unit) {
        state.state.collect(fragment.viewLifecycleOwner) {
            it?.let { action(it) }
        }
    }

    /**
     * The host's uniqueId is added as a suffix. If it were 7, "GALLERY_PICKER" would become
     * "GALLERY_PICKER_7", which keeps keys apart between host instances.
     */
    fun withUniqueId(key: String): String {
        return "${key}_${fragment.uniqueId}"
    }

    @JvmName("keyWithUniqueId")
    fun String.withUniqueId(): String = withUniqueId(this)

}
