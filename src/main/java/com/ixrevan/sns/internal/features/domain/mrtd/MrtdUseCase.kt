package com.ixrevan.sns.internal.features.domain.mrtd

import android.nfc.tech.IsoDep
import com.ixrevan.sns.internal.features.data.repository.applicant.ApplicantInfoRepository
import com.ixrevan.sns.internal.features.data.repository.common.CommonDataSource

/**
 * Base for MRTD readers. Holds the applicant and common repositories that subclasses share.
 */
internal abstract class MrtdUseCase(
    @JvmField val applicantRepository: ApplicantInfoRepository,
    @JvmField val commonRepository: CommonDataSource,
) {

    /**
     * Reads the chip behind [isoDep], [callback] getting the progress (0..100).
     */
    abstract suspend fun read(isoDep: IsoDep, callback: (Int) -> Unit): MrtdReadResult
}
