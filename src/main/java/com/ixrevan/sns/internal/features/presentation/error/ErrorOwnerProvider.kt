package com.ixrevan.sns.internal.features.presentation.error

/**
 * Returns the same ErrorFragment instance on every call.
 */
internal class ErrorOwnerProvider(
    private val owner: ErrorFragment
) : () -> ErrorFragment {

    override fun invoke(): ErrorFragment {
        return owner
    }
}
