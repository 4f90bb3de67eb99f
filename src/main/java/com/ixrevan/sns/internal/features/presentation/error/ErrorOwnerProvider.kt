package com.ixrevan.sns.internal.features.presentation.error

/**
 * Returns the same ErrorViewModel instance on every call.
 */
internal class ErrorOwnerProvider(
    private val owner: ErrorViewModel
) : () -> ErrorViewModel {

    override fun invoke(): ErrorViewModel {
        return owner
    }
}
