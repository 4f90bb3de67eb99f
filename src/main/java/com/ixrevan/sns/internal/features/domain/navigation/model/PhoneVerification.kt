/*
 * Stores only a type string, and each toCommonModel call builds a new DocumentType from that
 * string without altering it.
 */
package com.ixrevan.sns.internal.features.domain.navigation.model

import com.ixrevan.sns.internal.features.data.model.common.DocumentType

/**
 * Data model for PHONE_VERIFICATION step
 */
internal data class PhoneVerification(
    override val type: String,
) : TypedStepData {

    override fun toCommonModel(): DocumentType {
        return DocumentType(type)
    }
}
