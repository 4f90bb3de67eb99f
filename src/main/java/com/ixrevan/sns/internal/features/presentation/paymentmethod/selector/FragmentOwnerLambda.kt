package com.ixrevan.sns.internal.features.presentation.paymentmethod.selector

/**
 * Supplies the fragment itself as the owner of its view model.
 */
internal class FragmentOwnerLambda(
    private val fragment: PaymentMethodSelectorFragment
) : () -> PaymentMethodSelectorFragment {

    /**
     * Returns the same fragment on every call, so the view model is scoped to it.
     */
    override fun invoke(): PaymentMethodSelectorFragment = fragment
}
