/*
 * Returns the same EmailFragment, the one given at construction, on every call.
 */
package com.ixrevan.sns.internal.features.presentation.verification2.email

internal class OwnerProvider(
    private val owner: EmailFragment
) : () -> EmailFragment {

    override fun invoke(): EmailFragment {
        return owner
    }
}
