/*
 * Parcelable pair of applicant and confirmation ids, so it can be put into a Bundle or Intent.
 */
package com.ixrevan.sns.internal.features.presentation.preview.ekyc

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class OAuthPostRedirectParams(
    val applicantId: String?,
    val confirmationId: String?
) : Parcelable
