/*
 * Document state variant that carries the list of e-sign field containers to show.
 */
package com.ixrevan.sns.internal.features.presentation.esign

import com.ixrevan.sns.internal.features.data.model.esign.ESignFieldContainer

internal data class DataView(
    val fields: List<ESignFieldContainer>,
) : ESignDocumentState()
