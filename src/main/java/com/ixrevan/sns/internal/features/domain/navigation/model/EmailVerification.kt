/*
 * Pairs a type string with TypedStepData's conversion, so code holding a TypedStepData gets a
 * DocumentType with that same string.
 */
package com.ixrevan.sns.internal.features.domain.navigation.model

import com.ixrevan.sns.internal.features.data.model.common.DocumentType

/**
 * Data model for EMAIL_VERIFICATION step
 */
internal data class EmailVerification(
    override val type: String,
) : TypedStepData {

    override fun toCommonModel(): DocumentType {
        return DocumentType(type)
    }
}
