/*
 * Keeps only a type string; toCommonModel wraps that exact string, without altering case or value,
 * in a DocumentType.
 */
package com.ixrevan.sns.internal.features.domain.navigation.model

import com.ixrevan.sns.internal.features.data.model.common.DocumentType

/**
 * Data model for IDENTITY step
 */
internal data class Identity(
    override val type: String,
) : TypedStepData {

    override fun toCommonModel(): DocumentType {
        return DocumentType(type)
    }
}
