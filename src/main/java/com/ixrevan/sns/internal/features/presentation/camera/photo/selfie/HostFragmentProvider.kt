/*
 * Wraps the document picker fragment given at construction in a no-argument function and returns
 * that same instance on every call.
 */
package com.ixrevan.sns.internal.features.presentation.camera.photo.selfie

/** Возвращает фрагмент выбора документа. */
internal class HostFragmentProvider(
    private val hostFragment: SelfieDocumentPickerFragment,
) : Function0<SelfieDocumentPickerFragment> {
    override fun invoke(): SelfieDocumentPickerFragment = hostFragment
}
