/*
 * Holds a type string and converts it, unchanged, into a DocumentType via toCommonModel.
 */
package com.ixrevan.sns.internal.features.domain.navigation.model

import com.ixrevan.sns.internal.features.data.model.common.DocumentType

internal data class ESign(
    override val type: String,
) : TypedStepData {

    override fun toCommonModel(): DocumentType {
        return DocumentType(type)
    }
}
