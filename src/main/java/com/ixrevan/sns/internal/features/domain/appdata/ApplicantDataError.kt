/*
 * Pairs an applicant data field with its error text, which may be null.
 */
package com.ixrevan.sns.internal.features.domain.appdata

import com.ixrevan.sns.internal.features.data.model.common.ApplicantDataItem

internal data class ApplicantDataError(
    val field: ApplicantDataItem,
    val text: CharSequence?
)
