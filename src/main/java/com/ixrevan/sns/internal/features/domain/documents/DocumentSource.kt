package com.ixrevan.sns.internal.features.domain.documents

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import java.io.File

/** A document file as the preview shows it and answers about it (its result_data). */
sealed interface DocumentSource : Parcelable

/** A captured or picked file: its side, the rotation recorded for it, and whether it came from the gallery. */
@Parcelize
data class DocumentFileInfo(
    val file: File?,
    val isFront: Boolean = true,
    val rotation: Int? = null,
    val isFromGallery: Boolean = false,
) : DocumentSource

/** The preview's answer: take the document again. */
@Parcelize
data class DocumentRetaken(val file: File?, val isFromGallery: Boolean) : DocumentSource

/** The preview's answer: the document as it is. */
@Parcelize
data class DocumentConfirmed(val file: File?) : DocumentSource

/** The preview's answer: the document turned by [rotation] degrees (null: as it was). */
@Parcelize
data class DocumentRotated(val file: File?, val rotation: Int?) : DocumentSource
