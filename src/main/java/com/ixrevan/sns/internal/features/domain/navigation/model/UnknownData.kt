/*
 * Keeps a raw type string and maps it unchanged to a DocumentType.
 */
package com.ixrevan.sns.internal.features.domain.navigation.model

import com.ixrevan.sns.internal.features.data.model.common.DocumentType

internal data class UnknownData(
    override val type: String,
) : TypedStepData {

    override fun toCommonModel(): DocumentType {
        return DocumentType(type)
    }

    /**
     * This replaces the data-class toString; for example, type "X" prints Unknown(type=X).
     */
    override fun toString(): String = "Unknown(type=$type)"
}
