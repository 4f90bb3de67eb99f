/*
 * Adapts presenter.checkStatus() into a no-argument suspend function value for callers that take
 * one.
 */
package com.ixrevan.sns.internal.features.presentation.preview.ekyc

internal class EkycCheckLambda(private val presenter: EkycViewModel) : suspend () -> Unit
{
    override suspend fun invoke()
    {
        presenter.checkStatus()
    }
}
