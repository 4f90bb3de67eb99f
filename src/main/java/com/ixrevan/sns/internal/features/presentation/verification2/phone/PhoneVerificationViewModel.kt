/*
 * Drives the phone verification screen by pairing a phone state machine with the verification
 * host. On creation it starts country loading, clears the error text whenever the phone value
 * changes, and turns the host's failed code requests for the current number into informational
 * input messages. The view state is rebuilt from the phone value, its resend countdown, country
 * data, the host's latest attempt for that number and the input message, each combination passing
 * through BuildViewStateLambda.
 */
package com.ixrevan.sns.internal.features.presentation.verification2.phone

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.ixrevan.sns.core.presentation.base.BaseViewModel
import com.ixrevan.sns.core.presentation.base.EmptyScreen
import com.ixrevan.sns.core.presentation.base.BaseHolder
import com.ixrevan.sns.core.presentation.base.ViewModelConfig
import com.ixrevan.sns.internal.core.common.FlowUtils.collectIn
import com.ixrevan.sns.internal.features.data.model.common.DocumentType
import com.ixrevan.sns.internal.features.data.repository.common.CommonDataSource
import com.ixrevan.sns.internal.features.data.repository.dynamic.DynamicDataSource
import com.ixrevan.sns.internal.features.data.repository.extensions.ExtensionsMarker
import com.ixrevan.sns.internal.features.domain.CountriesUseCase
import com.ixrevan.sns.internal.features.domain.CountryData
import com.ixrevan.sns.internal.features.domain.PhoneNumberResolver
import com.ixrevan.sns.internal.features.presentation.verification2.host.CodeRequestFailed
import com.ixrevan.sns.internal.features.presentation.verification2.host.HostState
import com.ixrevan.sns.internal.features.presentation.verification2.host.HostStringFlow
import com.ixrevan.sns.internal.features.presentation.verification2.host.VerificationHostViewModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.launch

/**
 * interactor must be a VerificationHostViewModel, because several places cast it without a check
 * and would throw ClassCastException otherwise.
 */
internal class PhoneVerificationViewModel(
    val interactor: PhoneParentViewModel,

    val countryInteractor: CountriesUseCase,
    val extensionsRepository: ExtensionsMarker,
    commonDataSource: CommonDataSource,
    dynamicRepository: DynamicDataSource,
    handle: SavedStateHandle
) : BaseViewModel<ViewState>(commonDataSource, dynamicRepository, ViewModelConfig(3)) {

    override val documentType: String
        get() = "PHONE_VERIFICATION"

    val errorState = MutableStateFlow<CharSequence?>(null)

    /** The countries and the one to start from, once loaded (LoadCountryLambda). */
    val countryState = MutableStateFlow<CountryData?>(null)

    /**
     * Declared before stateFlow and init, so it is already built when they read phoneValue during
     * construction.
     */
    val stateMachine = PhoneViewModel(
        this,
        handle,
        DocumentType("PHONE_VERIFICATION"),
        "PhoneVerificationViewModel",
        PhoneNumberResolver
    )

    /**
     * Set to Informational when the host reports a failed code request for the current phone.
     */
    val inputState = MutableStateFlow<PhoneMessage?>(null)

    private val countryFlow: Flow<CountryData?> = countryState

    /**
     * Each new phone value switches to the host's attempt state for that number, and
     * transformLatest stops following the previous number. A null phone emits null.
     */
    private val stateFlow = stateMachine.phoneValue.transformLatest {
        val phone = it?.phone
        emitAll(
            if (phone != null) {
                HostStringFlow(
                    (interactor as VerificationHostViewModel).router.latestAttemptFlow,
                    phone,
                )
            } else {
                flowOf(null)
            }
        )
    }

    init {
        // Country loading runs in viewModelScope, so clearing the view model cancels it.
        viewModelScope.launch {
            LoadCountryLambda(this@PhoneVerificationViewModel)(this)
        }

        collectIn(
            stateMachine.phoneValue,
            viewModelScope,
        ) {
            // Each phone emission clears the error text, including the first one.
            errorState.value = null
        }

        // error messages reported by the host for this document
        collectIn(
            (interactor as VerificationHostViewModel).router.latestAttemptFlow
                .filterNotNull()
                .filter { it.identifier == stateMachine.phoneValue.value?.phone }
                .filterIsInstance<CodeRequestFailed>()
                .map { it.errorMessage }
                .filterNotNull(),
            viewModelScope,
        ) {
            inputState.value = Informational(it)
        }
    }

    /**
     * combine emits only after all five flows have emitted once, then recomputes the state
     * whenever any of them emits.
     */
    override fun buildViewStateFlow(holder: BaseHolder): Flow<Any> {
        // Stays in loading until both applicant and strings are present.
        val applicant = holder.applicant ?: return flowOf(EmptyScreen)
        val strings = holder.strings ?: return flowOf(EmptyScreen)
        val host = interactor as VerificationHostViewModel
        // The resend countdown of the phone being entered.
        val countdown = stateMachine.phoneValue.transformLatest { emitAll(it?.phone?.let(host.countdownKeeper::observeCountdown) ?: flowOf(null)) }
        // hostState is cast to HostState?, so stateFlow must emit a HostState or null.
        return combine(stateMachine.phoneValue, countdown, countryFlow, stateFlow, inputState) { phoneData, countDown, countryData, hostState, message ->
            BuildViewStateLambda(this, applicant, strings)(phoneData, countDown, countryData, hostState as HostState?, message)
        }
    }
}
