/*
 * Holds a step type string and maps it unchanged into a DocumentType.
 */
package com.ixrevan.sns.internal.features.domain.navigation.model

import com.ixrevan.sns.internal.features.data.model.common.DocumentType

internal data class ApplicantData(
    override val type: String,
) : TypedStepData {

    override fun toCommonModel(): DocumentType {
        return DocumentType(type)
    }
}
