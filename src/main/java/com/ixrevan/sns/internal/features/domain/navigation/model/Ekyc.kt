/*
 * Implements TypedStepData for a step whose only data is its type string, copied into a
 * DocumentType.
 */
package com.ixrevan.sns.internal.features.domain.navigation.model

import com.ixrevan.sns.internal.features.data.model.common.DocumentType

/**
 * Data model for eKYC step
 */
internal data class Ekyc(
    override val type: String,
) : TypedStepData {

    override fun toCommonModel(): DocumentType {
        return DocumentType(type)
    }
}
