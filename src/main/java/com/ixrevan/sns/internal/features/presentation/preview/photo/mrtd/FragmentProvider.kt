/*
 * Function object that always returns the fragment it was built with.
 */
package com.ixrevan.sns.internal.features.presentation.preview.photo.mrtd

internal class FragmentProvider(val fragment: MrtdReadFragment) : () -> MrtdReadFragment {
    override fun invoke(): MrtdReadFragment {
        return fragment
    }
}
