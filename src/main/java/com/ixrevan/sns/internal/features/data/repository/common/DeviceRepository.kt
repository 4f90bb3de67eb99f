package com.ixrevan.sns.internal.features.data.repository.common

import com.ixrevan.sns.internal.features.data.model.common.remote.response.RestrictionDto

/** What holds the applicant's device back: the restriction that the server sets, or none. */
internal interface DeviceRepository {
    suspend fun getRestrictions(): Result<RestrictionDto?>
}
