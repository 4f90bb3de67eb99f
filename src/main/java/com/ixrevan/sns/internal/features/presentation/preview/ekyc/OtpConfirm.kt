/*
 * EkycState for the confirmation step, holding its texts, an optional error, the seconds remaining
 * as a Long and the confirmation response, if there is one.
 */
package com.ixrevan.sns.internal.features.presentation.preview.ekyc

import com.ixrevan.sns.internal.features.data.model.common.remote.response.ConfirmationResponse

internal data class OtpConfirm(
    val title: CharSequence?,
    val subtitle: CharSequence?,
    val buttonResendCode: CharSequence?,
    val error: CharSequence?,
    val secondsRemaining: Long,
    val submitResponse: ConfirmationResponse?
) : EkycState()
