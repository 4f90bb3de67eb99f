/*
 * Holds a type and a nullable videoRequired String; toCommonModel uses only the type to build a
 * DocumentType.
 */
package com.ixrevan.sns.internal.features.domain.navigation.model

import com.ixrevan.sns.internal.features.data.model.common.DocumentType

/**
 * Data model for SELFIE step
 */
internal data class Selfie(
    override val type: String,
    val videoRequired: String?,
) : TypedStepData {

    override fun toCommonModel(): DocumentType {
        return DocumentType(type)
    }
}
