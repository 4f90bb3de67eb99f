package com.ixrevan.sns.internal.features.data.repository.dynamic

import com.ixrevan.sns.internal.features.data.model.common.AppConfig
import com.ixrevan.sns.internal.features.data.model.common.ApplicantData

/**
 * The dynamic repository as its callers see it; [DynamicRepository] is the one implementation.
 */
interface DynamicRepository2 {
    suspend fun awaitValue(shouldLoad: Boolean): AppConfig

    suspend fun getApplicantInfo(shouldLoad: Boolean): ApplicantData
}

/** Another name of [DynamicRepository2] that callers cast to. */
interface DynamicDataRepository : DynamicRepository2

/** Another name of the dynamic repository, for Kotlin callers. */
internal typealias DynamicRepositoryImpl = DynamicRepository
