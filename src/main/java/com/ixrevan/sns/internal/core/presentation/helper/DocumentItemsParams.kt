/*
 * Bundles an applicant, their status and an untyped document list into one value passed around
 * together.
 */
package com.ixrevan.sns.internal.core.presentation.helper

import com.ixrevan.sns.internal.features.data.model.common.ApplicantData
import com.ixrevan.sns.internal.features.data.model.common.ApplicantStatus

data class DocumentItemsParams(
    val status: ApplicantStatus,
    val applicant: ApplicantData,
    val documents: List<Any>
)
