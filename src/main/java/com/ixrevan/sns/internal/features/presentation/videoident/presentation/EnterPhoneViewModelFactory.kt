/*
 * Builds EnterPhoneViewModel from the fragment's service locator, and passes the fragment
 * arguments as default saved-state values. Both use cases and the view model receive the same data
 * source instances.
 */
package com.ixrevan.sns.internal.features.presentation.videoident.presentation

import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import com.ixrevan.sns.internal.features.data.repository.applicant.ApplicantRepository
import com.ixrevan.sns.internal.features.data.repository.common.CommonDataSource
import com.ixrevan.sns.internal.features.data.repository.dynamic.DynamicDataSource
import com.ixrevan.sns.internal.features.domain.CountriesUseCase
import com.ixrevan.sns.internal.features.domain.SetApplicantPhoneUseCase

internal class EnterPhoneViewModelFactory(
    private val fragment: EnterPhoneFragment
) : AbstractSavedStateViewModelFactory(fragment, fragment.arguments) {
    /**
     * The key and modelClass are not used. The result is cast to T, so this factory only serves
     * requests for EnterPhoneViewModel. Each locator value is cast to the concrete type that the
     * constructors expect.
     */
    override fun <T : ViewModel> create(key: String, modelClass: Class<T>, handle: SavedStateHandle): T = fragment.serviceLocator.run {
        EnterPhoneViewModel(
            CountriesUseCase(commonDataSource.value as CommonDataSource, remoteRepository.value as DynamicDataSource),
            SetApplicantPhoneUseCase(commonDataSource.value as CommonDataSource, applicantRepository.value as ApplicantRepository),
            commonDataSource.value as CommonDataSource,
            remoteRepository.value as DynamicDataSource,
            handle,
            appContainer
        ) as T
    }
}
