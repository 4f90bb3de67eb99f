/*
 * Holds the primary button's title and its optional action; when the action is null the button is
 * shown disabled.
 */
package com.ixrevan.sns.internal.features.presentation.paymentmethod.upload

import com.ixrevan.sns.internal.features.presentation.paymentmethod.upload.`SNSBankCardUploadViewModel$SNSBankCardUploadViewState$DocUpload$ButtonState$Action` as Action

internal data class ButtonState(
    val title: CharSequence?,
    val action: Action?
)
