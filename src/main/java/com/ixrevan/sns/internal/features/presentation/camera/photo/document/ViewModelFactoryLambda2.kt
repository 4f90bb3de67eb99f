/*
 * Picks the ViewModel factory for a lazily resolved owner. It uses the owner's own default factory
 * when the owner provides one, and the CameraController's default factory otherwise.
 */
package com.ixrevan.sns.internal.features.presentation.camera.photo.document

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import kotlin.Lazy

private fun CameraController.viewModelFactory(viewModelLazy: Lazy<ViewModelStoreOwner>) : ViewModelProvider.Factory {
    // Reading value resolves the lazy owner on first access.
    val factory = if (viewModelLazy.value is HasDefaultViewModelProviderFactory) {
        (viewModelLazy.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
            ?: defaultViewModelProviderFactory
    } else {
        defaultViewModelProviderFactory
    }
    return factory
}
