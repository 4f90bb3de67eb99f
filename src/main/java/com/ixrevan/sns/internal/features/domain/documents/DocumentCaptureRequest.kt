package com.ixrevan.sns.internal.features.domain.documents

import android.os.Parcelable
import com.ixrevan.sns.internal.features.data.model.common.Document
import com.ixrevan.sns.internal.features.data.model.common.IdentitySide
import com.ixrevan.sns.internal.features.presentation.camera.photo.document.DocCapture
import kotlinx.parcelize.Parcelize

/** What the document capture is opened for (the arguments of its factory). */
@Parcelize
internal data class DocumentCaptureRequest(
    @JvmField val isSeamless: Boolean,
    @JvmField val document: Document,
    @JvmField val sides: List<IdentitySide>,
    @JvmField val galleryAvailable: Boolean,
    @JvmField val onlyIdDoc: String?,
    @JvmField val preferredMode: DocCapture.PreferredMode?,
    @JvmField val isRetake: Boolean,
    @JvmField val countryCode: String?,
    @JvmField val allowInPlaceUpload: Boolean,
    @JvmField val shouldProcessMedia: Boolean = false,
) : Parcelable
