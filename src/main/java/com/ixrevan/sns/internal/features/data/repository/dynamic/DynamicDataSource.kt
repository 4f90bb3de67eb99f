package com.ixrevan.sns.internal.features.data.repository.dynamic

import com.ixrevan.sns.internal.features.data.model.common.AppConfig
import com.ixrevan.sns.internal.features.data.model.common.ApplicantData

/**
 * The dynamic repository as its callers see it; [DynamicRepository] is the one implementation.
 */
interface DynamicDataSource {
    suspend fun awaitValue(shouldLoad: Boolean): AppConfig

    suspend fun getApplicantInfo(shouldLoad: Boolean): ApplicantData
}

/** Another name of [DynamicDataSource] that callers cast to. */
interface DynamicDataRepository : DynamicDataSource

/** Another name of the dynamic repository, for Kotlin callers. */
internal typealias DynamicRepositoryImpl = DynamicRepository
