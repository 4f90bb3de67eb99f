package com.ixrevan.sns.internal.features.data.model.common

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** An error that the SDK shows on its error screen; the subtype tells which screen. */
sealed class ApiErrorModel : Parcelable {
    abstract val exception: Throwable?
}

/** An error the SDK can't go on from (fatal). */
@Parcelize
data class ErrorInfo(
    override val exception: Throwable? = null,
    val message: String? = null,
    val idDocSetType: String? = null,
) : ApiErrorModel()

/** The server can't be reached (network). */
@Parcelize
data class ErrorInfo2(override val exception: Throwable? = null) : ApiErrorModel()

/** The server refused an action; the applicant may try again. */
@Parcelize
data class ErrorInfo3(override val exception: Throwable? = null) : ApiErrorModel()
