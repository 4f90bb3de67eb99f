/*
 * Holds an optional key and DocumentMeta; @Parcelize generates the Parcelable implementation.
 */
package com.ixrevan.sns.internal.features.domain

import android.os.Parcelable
import com.ixrevan.sns.internal.features.data.model.common.remote.DocumentMeta
import kotlinx.parcelize.Parcelize

@Parcelize
internal data class UploadResult(
    val key: String?,
    val doc: DocumentMeta?
) : Parcelable
