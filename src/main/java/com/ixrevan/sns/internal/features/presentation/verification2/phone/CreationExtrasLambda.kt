/*
 * Supplies creation extras on demand from a lazily resolved view-model store owner, falling back
 * to empty extras.
 */
package com.ixrevan.sns.internal.features.presentation.verification2.phone

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import kotlin.Lazy
import kotlin.jvm.functions.Function0

class CreationExtrasLambda(
    private val viewModelLazy: Lazy<ViewModelStoreOwner>,
) : Function0<CreationExtras> {
    override fun invoke(): CreationExtras {
        // Reading value resolves the lazy owner if it has not been resolved yet.
        val owner = viewModelLazy.value

        // An owner without a default factory yields CreationExtras.Empty instead of failing.
        return (owner as? HasDefaultViewModelProviderFactory)
            ?.defaultViewModelCreationExtras
            ?: CreationExtras.Empty
    }
}
