/*
 * Function object that returns the same EidMainFragment it was built with on every call.
 */
package com.ixrevan.sns.internal.features.presentation.preview.ekyc.eid.main

internal class FragmentProvider internal constructor(private val fragment: EidMainFragment) : () -> EidMainFragment {

    override fun invoke(): EidMainFragment {
        return fragment
    }
}
