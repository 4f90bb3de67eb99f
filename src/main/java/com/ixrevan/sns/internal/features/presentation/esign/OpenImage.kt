/*
 * View event asking the UI to open an image file under a document name.
 */
package com.ixrevan.sns.internal.features.presentation.esign

import com.ixrevan.sns.core.presentation.base.ViewEvent
import java.io.File

internal data class OpenImage(
    val file: File,
    val docName: String,
) : ViewEvent
