/*
 * Hands back, on every call, the same ESignFragment given at construction.
 */
package com.ixrevan.sns.internal.features.presentation.esign

internal class ESignHolderProvider(
    private val holder: ESignFragment
) : () -> ESignFragment {
    override fun invoke(): ESignFragment {
        return holder
    }
}
