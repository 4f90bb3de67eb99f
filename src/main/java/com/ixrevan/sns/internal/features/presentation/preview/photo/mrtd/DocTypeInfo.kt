/*
 * Holds an id document type and country pair; toString labels it Config.
 */
package com.ixrevan.sns.internal.features.presentation.preview.photo.mrtd

internal data class DocTypeInfo(
    val idDocType: String,
    val country: String
) {
    override fun toString() = "Config(idDocType=$idDocType, country=$country)"
}
