/*
 * Chooses the view-model factory for the phone fragment, preferring the default factory of a
 * lazily resolved owner.
 */
package com.ixrevan.sns.internal.features.presentation.verification2.phone

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import kotlin.Lazy
import kotlin.jvm.functions.Function0

internal class ViewModelFactoryLambda(
    private val owner: VerifyPhoneFragment,
    private val viewModelLazy: Lazy<ViewModelStoreOwner>,
) : Function0<ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory {
        // When the owner has no default factory, the fragment's own default factory is returned.
        return (viewModelLazy.value as? HasDefaultViewModelProviderFactory)
            ?.defaultViewModelProviderFactory
            ?: owner.defaultViewModelProviderFactory
    }
}
