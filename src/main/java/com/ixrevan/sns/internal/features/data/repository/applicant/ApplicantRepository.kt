package com.ixrevan.sns.internal.features.data.repository.applicant

/**
 * The applicant repository as callers cast to it; [ApplicantInfoRepository] is the one
 * implementation.
 */
internal interface ApplicantRepository {
    /** Checks that the server still serves the applicant's stored image [imageId]. */
    suspend fun preProcess(imageId: Int)
}

/** Other names of the applicant repository, for Kotlin callers. */
internal typealias ApplicantRepository2 = ApplicantInfoRepository
internal typealias ApplicantApi = ApplicantInfoRepository
internal typealias ApplicantDataSourceImpl = ApplicantInfoRepository
