package com.ixrevan.sns.internal.features.presentation.verification2.phone

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.ixrevan.sns.core.presentation.base.BaseViewModel3
import com.ixrevan.sns.core.presentation.base.BaseHolder
import com.ixrevan.sns.core.presentation.base.ViewModelConfig
import com.ixrevan.sns.internal.core.common.collectIn
import com.ixrevan.sns.internal.core.presentation.common.ViewState
import com.ixrevan.sns.internal.features.data.model.common.DocumentType
import com.ixrevan.sns.internal.features.data.model.common.fromValue
import com.ixrevan.sns.internal.features.data.repository.common.CommonDataSource
import com.ixrevan.sns.internal.features.data.repository.dynamic.DynamicRepository2
import com.ixrevan.sns.internal.features.data.repository.extensions.ExtensionsMarker
import com.ixrevan.sns.internal.features.domain.CountriesUseCase
import com.ixrevan.sns.internal.features.domain.PhoneNumberResolver
import com.ixrevan.sns.internal.features.presentation.verification2.host.CodeRequestFailed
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
 * interactor must be a VerificationHostViewModel, because the casts below throw ClassCastException
 * otherwise.
 */
class PhoneVerificationViewModel(
    private val interactor: ParentViewModel,

    private val countryInteractor: CountriesUseCase,
    private val extensionsRepository: ExtensionsMarker,
    commonDataSource: CommonDataSource,
    dynamicRepository: DynamicRepository2,
    handle: SavedStateHandle
) : BaseViewModel3(commonDataSource, dynamicRepository, ViewModelConfig(3)) {

    override val documentType: String
        get() = "PHONE_VERIFICATION"

    private val errorState = MutableStateFlow<CharSequence?>(null)

    private val stateMachine = PhoneViewModel(
        this,
        handle,
        DocumentType.fromValue("PHONE_VERIFICATION"),
        "PhoneVerificationViewModel",
        PhoneNumberResolver()
    )

    private val inputState = MutableStateFlow<CharSequence?>(null)

    /**
     * transformLatest drops the previous country flow whenever the phone value changes, so only
     * the current number's country is emitted. A null phone yields null.
     */
    private val countryFlow = stateMachine.phoneValue.transformLatest {
        val phone = it?.phone
        emitAll(
            if (phone != null) {
                (interactor as VerificationHostViewModel).config.flowFor(phone)
            } else {
                flowOf(null)
            }
        )
    }

    /**
     * Switches with the phone value like countryFlow. Any non-null value here locks input and
     * forces isValid false in the view state.
     */
    private val stateFlow = stateMachine.phoneValue.transformLatest {
        val phone = it?.phone
        emitAll(
            if (phone != null) {
                HostStringFlow(
                    (interactor as VerificationHostViewModel).router.state,
                    phone,
                )
            } else {
                flowOf(null)
            }
        )
    }

    init {
        viewModelScope.launch {
            errorState.value = null
        }

        // Every new phone value clears the local error.
        collectIn(
            stateMachine.phoneValue,
            viewModelScope,
        ) {
            errorState.value = null
        }

        // error messages reported by the host for this document
        collectIn(
            (interactor as VerificationHostViewModel).router.state
                .filterNotNull()
                .filter { it.documentType == documentType }
                .filterIsInstance<CodeRequestFailed>()
                .map { it.errorMessage }
                .filterNotNull(),
            viewModelScope,
        ) {
            // Host errors are kept apart from errorState, which takes precedence over them in the
            // view state.
            inputState.value = it
        }
    }

    override fun buildViewStateFlow(holder: BaseHolder): Flow<ViewState> {
        // Stays in loading until both applicant and dynamic data are present.
        if (holder.applicant == null) {
            return flowOf(LoadingViewState())
        }
        if (holder.dynamicData == null) {
            return flowOf(LoadingViewState())
        }
        // combine waits for every source to emit once. The two MutableStateFlows start at null, so
        // they never hold it back.
        return combine(
            stateMachine.phoneValue,
            countryFlow,
            errorState,
            stateFlow,
            inputState
        ) { phoneData, countryData, error, transactionId, hostError ->
            val isPhoneNumberValid = phoneData?.isValid ?: false
            // A valid number with a non-null stateFlow value gives inputDisabled true and isValid
            // false.
            State(
                initialValue = phoneData?.phone,
                error = error ?: hostError,
                inputDisabled = transactionId != null,
                countryResultData = countryData,
                isValid = isPhoneNumberValid && transactionId == null
            )
        }
    }
}
