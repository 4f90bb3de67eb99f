/*
 * Holds one captured photo with its file, rotation settings, optional key and error, and an upload
 * state starting at StatusEmpty.
 */
package com.ixrevan.sns.internal.features.domain.documents

import android.graphics.Bitmap
import java.io.File

internal data class PhotoDocument(
    val photo: Bitmap?,
    val file: File?,
    val rotation: Int,
    val rotationAvailable: Boolean,
    val key: String? = null,
    val error: CharSequence? = null,
    val uploadState: DocumentItemStatus = StatusEmpty
)
