/*
 * Sets the validation state to a blocking invalid-email message, or to null when the string lookup
 * returns nothing.
 */
package com.ixrevan.sns.internal.features.presentation.verification2.email

class EmailErrorLoader(
    private val viewModel: EmailViewModel,
) {
    suspend fun invoke() {
        viewModel.validationState.value = viewModel.getString("sns_confirmation_contact_email_isNotValid")?.let({ BlockingMessage(it) })
    }
}
