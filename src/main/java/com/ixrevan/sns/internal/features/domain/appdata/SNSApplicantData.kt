/*
 * Bundles an applicant with its documents and a review status, which may be null.
 */
package com.ixrevan.sns.internal.features.domain.appdata

import com.ixrevan.sns.internal.features.data.model.common.ApplicantData
import com.ixrevan.sns.internal.features.data.model.common.ReviewStatusType

internal data class SNSApplicantData(
    val applicant: ApplicantData,
    val documents: List<SNSApplicantDataDocument>,
    val viStatus: ReviewStatusType?
)
