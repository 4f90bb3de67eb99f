/*
 * A suspend function that ignores its code argument and clears the view model's validationState to
 * null.
 */
package com.ixrevan.sns.internal.features.presentation.verification2.email

internal class ClearStateAction(
    private val viewModel: EmailViewModel
) : suspend (String?) -> Unit {

    override suspend fun invoke(code: String?) {
        viewModel.validationState.value = null
    }
}
