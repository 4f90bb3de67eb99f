package com.ixrevan.sns.internal.features.presentation.preview.ekyc.eid

/**
 * Thrown when reading is attempted before authentication has started; keeps the entered PIN and
 * optional CAN.
 */
internal data class EidStartReadingException(
    val cardPin: String,
    val cardCan: String?,
) : EidException("Authentication is not started", null) {

    // The PIN and CAN are masked in the string form.
    override fun toString(): String =
        "SNSEidStartReadingException(cardPin=***, cardCan=${if (cardCan == null) "null" else "***"})"

}
