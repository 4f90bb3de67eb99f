package com.ixrevan.sns.internal.features.domain.geo

import com.ixrevan.sns.internal.features.data.model.geo.GpsLocationCheckResponse
import com.ixrevan.sns.internal.features.data.model.geo.Location2
import com.ixrevan.sns.internal.features.data.repository.applicant.ApplicantInfoRepository
import com.ixrevan.sns.internal.features.data.repository.common.CommonDataSource
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody

/** Sends the applicant's location fix, encrypted under the applicant's id, to the server's check. */
internal class GeoRepository(
    private val applicantRepository: ApplicantInfoRepository,
    private val commonRepository: CommonDataSource,
    private val encodeLocation: EncodeLocationUseCase,
) {
    suspend fun checkLocation(location: Location2): GpsLocationCheckResponse {
        val encoded = encodeLocation.encode(applicantRepository.loadApplicant().id, location)
        return applicantRepository.service.postGpsLocation(encoded.bytes.toRequestBody("application/json".toMediaType()))
    }
}
