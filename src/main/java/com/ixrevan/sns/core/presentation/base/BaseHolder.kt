package com.ixrevan.sns.core.presentation.base

import com.ixrevan.sns.internal.features.data.model.common.AppConfig
import com.ixrevan.sns.internal.features.data.repository.dynamic.ApplicantData
import com.ixrevan.sns.internal.features.data.repository.dynamic.DynamicRepository
import com.ixrevan.sns.internal.features.data.repository.dynamic.DynamicDataSource
import com.ixrevan.sns.internal.features.data.repository.dynamic.LocalizedStrings
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import com.ixrevan.sns.internal.features.data.model.common.ApplicantData as Applicant

/**
 * The SDK's data as a screen builds its state from: strings, config and applicant, each null
 * while not loaded.
 */
internal class BaseHolder(val dynamicData: ApplicantData?) {

    val strings: LocalizedStrings? get() = dynamicData?.strings?.getOrNull()

    val localizedStrings: LocalizedStrings? get() = strings

    val config: AppConfig? get() = dynamicData?.config?.getOrNull()

    val applicant: Applicant? get() = dynamicData?.applicant?.getOrNull()

    val applicantData: Applicant? get() = applicant

    companion object {
        /** Every snapshot that the dynamic repository publishes. */
        fun flowOf(repository: DynamicDataSource): Flow<BaseHolder> =
            (repository as DynamicRepository).state.filterNotNull().map(::BaseHolder)

        /** Every snapshot from the start, an empty one while nothing is published. */
        fun loaded(repository: DynamicDataSource): Flow<BaseHolder> = (repository as DynamicRepository).state.map(::BaseHolder)
    }
}
