/*
 * Wraps the selfie fragment given at construction and returns that same instance on every call.
 */
package com.ixrevan.sns.internal.features.presentation.camera.photo.selfie

/** Возвращает фрагмент-владелец ViewModel. */
internal class ParentFragmentProvider(
    private val parentFragment: SelfieFragment,
) : Function0<SelfieFragment> {
    override fun invoke(): SelfieFragment = parentFragment
}
