/*
 * View event that carries the data for an eID confirmation. Its toString prints the other three
 * fields as they are but masks certificatePem as ***.
 */
package com.ixrevan.sns.internal.features.presentation.preview.ekyc

import com.ixrevan.sns.core.presentation.base.ViewEvent

internal data class EidConfirmationEvent(
    val mobileToken: String?,
    val url: String?,
    val certificatePem: String?,
    val confirmationId: String?
) : ViewEvent {

    override fun toString(): String =
        "EidConfirmationEvent(mobileToken=$mobileToken, url=$url, certificatePem=***, confirmationId=$confirmationId)"

}
