/*
 * Lists the two actions a button state can carry: UPLOAD_DOCS or SHOW_SELECTOR.
 */
package com.ixrevan.sns.internal.features.presentation.paymentmethod.upload

enum class `SNSBankCardUploadViewModel$SNSBankCardUploadViewState$DocUpload$ButtonState$Action` {
    UPLOAD_DOCS, SHOW_SELECTOR
}
