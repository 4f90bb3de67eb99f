/*
 * Builds a map from geo field inputs and sends it to the applicant API's putGpsAddress endpoint,
 * returning success once the call returns and a failure mapped by ErrorMapper for any exception.
 */
package com.ixrevan.sns.internal.features.domain.geo

import com.ixrevan.sns.internal.core.domain.base.ErrorMapper
import com.ixrevan.sns.internal.features.data.model.common.GeoFieldInput
import com.ixrevan.sns.internal.features.data.model.common.remote.GeoFieldsRequest
import com.ixrevan.sns.internal.features.data.repository.applicant.ApplicantApi
import com.ixrevan.sns.internal.features.data.repository.applicant.ApplicantInfoRepository
import com.ixrevan.sns.internal.features.data.repository.common.CommonDataSource

internal class GeoInfoSubmitter(
    private val applicantRepository: ApplicantInfoRepository,
    private val commonRepository: CommonDataSource,
) {
    suspend fun submit(geoInputs: List<GeoFieldInput>): Result<Unit> = try {
        val geoFields = geoInputs.mapNotNull {
            // Inputs whose documentRef gives no typeName are dropped from the request entirely.
            val key = it.field.documentRef.typeName() ?: return@mapNotNull null
            // Null or blank values are kept as null, so the key is still sent; an input with value
            // "  " becomes key to null.
            val value = it.value?.takeIf { it.isNotBlank() }
            key to value
        }
        (applicantRepository.dataSource as ApplicantApi).service.putGpsAddress(GeoFieldsRequest(geoFields.toMap()))
        // The response body is not inspected.
        Result.success(Unit)
    } catch (e: Exception) {
        Result.failure(ErrorMapper.map(commonRepository, e))
    }
}
