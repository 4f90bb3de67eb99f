package com.ixrevan.sns.internal.features.domain.geo

import com.ixrevan.sns.internal.core.domain.base.ErrorMapper
import com.ixrevan.sns.internal.features.data.model.common.ApplicantDataField
import com.ixrevan.sns.internal.features.data.model.common.GeoFieldInput
import com.ixrevan.sns.internal.features.data.model.geo.Location2
import com.ixrevan.sns.internal.features.data.repository.applicant.ApplicantInfoRepository
import com.ixrevan.sns.internal.features.data.repository.common.CommonDataSource
import com.ixrevan.sns.internal.features.data.repository.dynamic.DynamicDataSource

/** What the server made of a location fix. */
internal sealed interface GeoCheck {
    /** The fix broke the step's rules (e.g. outside the allowed countries). */
    data class Violations(val violations: List<String>) : GeoCheck

    /** The fix gave no address. */
    data object NoAddress : GeoCheck

    /** The address found at the fix, as the form's fields to confirm; the server waits [timeToResendInSec] before another fix. */
    data class Address(val fields: List<GeoFieldInput>, val timeToResendInSec: Long?) : GeoCheck
}

/** Checks a location fix on the server and turns its address into the fields of the address form. */
internal class GeoFormUseCase(
    private val applicantRepository: ApplicantInfoRepository,
    private val commonRepository: CommonDataSource,
    private val dynamicRepository: DynamicDataSource,
    private val geoRepository: GeoRepository,
) {
    suspend fun check(location: Location2): Result<GeoCheck> = try {
        val response = geoRepository.checkLocation(location)
        val address = response.address
        Result.success(
            when {
                !response.violations.isNullOrEmpty() -> GeoCheck.Violations(response.violations)
                address.isNullOrEmpty() -> GeoCheck.NoAddress
                else -> {
                    // Every part of the address is a required field of the form, filled with its value.
                    val fields = address.keys.map { ApplicantDataField(it, isRequired = true) }
                    @Suppress("UNCHECKED_CAST")
                    val inputs = FieldValueMapper.mapFieldValues(fields, address.mapValues { it.value.toString() }) as List<GeoFieldInput>
                    GeoCheck.Address(inputs, response.timeToResendInSec)
                }
            }
        )
    } catch (e: Exception) {
        Result.failure(ErrorMapper.map(commonRepository, e))
    }
}
