/*
 * Supplies the given fragment itself as the owner for a view model lookup.
 */
package com.ixrevan.sns.internal.features.presentation.camera.photo

import androidx.fragment.app.Fragment

internal class StoreOwnerLambda(
    private val source: Fragment,
) : () -> Fragment {

    override fun invoke(): Fragment = source
}
