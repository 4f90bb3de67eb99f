/*
 * Pairs a button's label with an optional, possibly null, action.
 */
package com.ixrevan.sns.internal.features.presentation.verification

data class ButtonSpec(
    val text: String,
    val action: SNSVerificationStepViewModel.ViewState.ButtonSpec.Action?
)
