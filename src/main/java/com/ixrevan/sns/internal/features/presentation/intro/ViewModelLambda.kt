/*
 * Returns the same IntroFragment on every call, as a fixed supplier.
 */
package com.ixrevan.sns.internal.features.presentation.intro

internal class ViewModelLambda(private val viewModel: IntroFragment) : () -> IntroFragment {
    override fun invoke(): IntroFragment = viewModel
}
