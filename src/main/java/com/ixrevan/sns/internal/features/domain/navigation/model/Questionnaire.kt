/*
 * Holds a type and an optional questionnaireDefId, but toCommonModel keeps only the type and drops
 * the id.
 */
package com.ixrevan.sns.internal.features.domain.navigation.model

import com.ixrevan.sns.internal.features.data.model.common.DocumentType

/**
 * Data model for QUESTIONNAIRE step
 */
internal data class Questionnaire(
    override val type: String,
    val questionnaireDefId: String?,
) : TypedStepData {
    override fun toCommonModel(): DocumentType {
        return DocumentType(type)
    }
}
