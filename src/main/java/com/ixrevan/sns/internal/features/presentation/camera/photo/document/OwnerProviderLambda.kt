/*
 * Function object that returns the document capture fragment it was built with, typed as Fragment.
 */
package com.ixrevan.sns.internal.features.presentation.camera.photo.document

import androidx.fragment.app.Fragment

internal class OwnerProviderLambda(private val owner: DocumentCaptureFragment) : () -> Fragment {

    override fun invoke(): Fragment = owner

}
