/*
 * Returns the EkycFragment it was given, as a deferred provider of a Fragment.
 */
package com.ixrevan.sns.internal.features.presentation.preview.ekyc

import androidx.fragment.app.Fragment

internal class OwnerProviderLambda(
    private val fragment: EkycFragment,
) : Function0<Fragment> {

    override fun invoke(): Fragment = fragment
}
