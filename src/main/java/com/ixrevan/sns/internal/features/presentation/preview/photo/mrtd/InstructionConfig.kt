/*
 * Holds an instruction resource id and document type; toString prints both.
 */
package com.ixrevan.sns.internal.features.presentation.preview.photo.mrtd

internal data class InstructionConfig(
    val instructionRes: Int,
    val idDocType: String
) {
    override fun toString(): String = "Config(instructionRes=$instructionRes, idDocType=$idDocType)"
}
