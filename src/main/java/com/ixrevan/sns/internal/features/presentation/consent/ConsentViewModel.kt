package com.ixrevan.sns.internal.features.presentation.consent

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.ixrevan.sns.core.presentation.base.BaseHolder
import com.ixrevan.sns.core.presentation.base.BaseViewModel
import com.ixrevan.sns.core.presentation.base.ViewEvent
import com.ixrevan.sns.core.presentation.base.ViewIntent
import com.ixrevan.sns.core.presentation.base.ViewModelConfig
import com.ixrevan.sns.internal.core.presentation.screen.base.SavedStateValue
import com.ixrevan.sns.internal.features.data.model.common.remote.AgreementContent
import com.ixrevan.sns.internal.features.data.model.common.remote.AgreementItem
import com.ixrevan.sns.internal.features.data.repository.applicant.ApplicantRepository
import com.ixrevan.sns.internal.features.data.repository.common.CommonDataSource
import com.ixrevan.sns.internal.features.data.repository.dynamic.DynamicDataSource
import com.ixrevan.sns.internal.features.domain.AcceptAgreementUseCase
import com.ixrevan.sns.internal.features.presentation.country.CountryItem
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

/** One agreement to choose: its index in the strings' agreement list and its country. */
internal data class ConsentItem(val index: Int, val country: CountryItem)

/** What the consent screen asks of its view model. */
internal abstract class ConsentEvent : ViewIntent

/** The agreement for [country] was chosen; [content] is its text. */
internal data class AgreementSelectedEvent(val country: String, val content: String) : ViewEvent

/**
 * The consent screen's view model: the agreements of the SDK's strings, one for each country;
 * a lone one is chosen at once, and the chosen one is accepted (AgreementsLoadCoroutine).
 */
internal class ConsentViewModel(
    commonDataSource: CommonDataSource,
    dynamicRepository: DynamicDataSource,
    val applicantRepository: ApplicantRepository,
    val acceptAgreementUseCase: AcceptAgreementUseCase,
    handle: SavedStateHandle,
) : BaseViewModel<List<ConsentItem>>(commonDataSource, dynamicRepository, ViewModelConfig(1)) {

    /** The index of the chosen agreement; -1 while none is. */
    val savedIndex = SavedStateValue(handle, KEY_INDEX, -1, false)

    private var acceptJob: Job? = null

    override fun buildViewStateFlow(holder: BaseHolder): Flow<Any> =
        flow<List<ConsentItem>> { ConsentItemsCollector(this@ConsentViewModel).collect(this) }
            // The chosen (or lone) agreement is accepted once; later snapshots of the data don't repeat it.
            .onEach { if (savedIndex.value >= 0 && acceptJob == null) accept() }

    override fun intent(viewIntent: ViewIntent) {
        if (viewIntent is OnCountrySelected) {
            savedIndex.handle[savedIndex.key] = viewIntent.agreementId
            accept()
        }
    }

    /** The chosen agreement. */
    suspend fun loadInitialState(): AgreementItem? = getStrings().agreements?.getOrNull(savedIndex.value)

    suspend fun loadAgreementContent(): AgreementContent? = loadInitialState()?.content

    /** Accepts the chosen agreement once; a failed acceptance can be tried again. */
    private fun accept() {
        if (acceptJob?.isActive == true) return
        showProgress(true)
        val coroutine = AgreementsLoadCoroutine(this, this)
        acceptJob = viewModelScope.launch { with(coroutine) { invoke() } }
    }

    private companion object {
        const val KEY_INDEX = "KEY_AGREEMENT_INDEX"
    }
}
