/*
 * Exposes the fragment from a ViewModelOwnerLambda as a ViewModelStoreOwner by forwarding each
 * invoke.
 */
package com.ixrevan.sns.internal.features.presentation.verification2.phone

import androidx.lifecycle.ViewModelStoreOwner
import kotlin.jvm.functions.Function0

internal class ViewModelStoreOwnerLambda(
    private val provider: ViewModelOwnerLambda,
) : Function0<ViewModelStoreOwner> {
    override fun invoke(): ViewModelStoreOwner = provider.invoke()
}
