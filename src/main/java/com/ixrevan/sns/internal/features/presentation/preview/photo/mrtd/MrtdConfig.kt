/*
 * Holds the raw instruction resource, document type and country, and builds three wrapper objects
 * from them at construction, while toString prints only the three constructor values.
 */
package com.ixrevan.sns.internal.features.presentation.preview.photo.mrtd

internal data class MrtdConfig(
    private val instructionRes: Int,
    val idDocType: String,
    val country: String
) {
    val instructionResource = AnimationInfo(instructionRes)
    val animationInfo = InstructionConfig(instructionRes, idDocType)
    val docTypeInfo = DocTypeInfo(idDocType, country)

    override fun toString(): String =
        "Config(instructionRes=$instructionRes, idDocType=$idDocType, country=$country)"
}
