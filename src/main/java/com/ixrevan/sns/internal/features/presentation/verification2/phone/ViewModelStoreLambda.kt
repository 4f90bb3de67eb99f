/*
 * Supplies the view-model store of a lazily resolved owner, resolving the lazy on first access.
 */
package com.ixrevan.sns.internal.features.presentation.verification2.phone

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import kotlin.Lazy
import kotlin.jvm.functions.Function0

class ViewModelStoreLambda(
    private val viewModelLazy: Lazy<ViewModelStoreOwner>,
) : Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore =
        viewModelLazy.value.viewModelStore
}
