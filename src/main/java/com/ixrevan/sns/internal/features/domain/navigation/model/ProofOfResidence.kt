/*
 * Holds a type string, mapped to a DocumentType, and an optional capture mode tested by
 * isManualAndAuto.
 */
package com.ixrevan.sns.internal.features.domain.navigation.model

import com.ixrevan.sns.internal.features.data.model.common.DocumentType

/**
 * Data model for PROOF_OF_RESIDENCE step
 */
internal data class ProofOfResidence(
    override val type: String,
    val captureMode: String?,
) : TypedStepData {

    override fun toCommonModel(): DocumentType {
        return DocumentType(type)
    }

    /**
     * The match ignores case, and a null captureMode yields false.
     */
    fun isManualAndAuto(): Boolean {
        return captureMode?.lowercase() == "manualandauto"
    }
}
