/*
 * Reads the ViewModelStore from the shared lazy owner, resolving that owner on the first call and
 * re-reading its store on each call.
 */
package com.ixrevan.sns.internal.features.presentation.camera.photo.selfie

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

/** Возвращает ViewModelStore из host owner. */
internal class HostViewModelStoreProvider(
    private val lazyOwner: Lazy<ViewModelStoreOwner>,
) : Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore = lazyOwner.value.viewModelStore
}
