/*
 * OTP state that exposes the phone as its destination and the error text as its description.
 */
package com.ixrevan.sns.internal.features.presentation.esign

import com.ixrevan.sns.internal.features.data.model.esign.ESignConsentInfo

internal data class OtpView(
    val phone: String?,
    val otp: ESignConsentInfo?,
    val error: String?,
) : ESignOtpState() {
    override val destination: String? get() = phone
    override val description: String? get() = error
}
