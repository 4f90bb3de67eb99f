/*
 * Drives a screen that asks for the applicant's phone number before video identification and saves
 * it to the applicant. At startup it takes the first emission of dataFlow and fetches country
 * data, passing whether the phone verification document is submitted, then stores the result in
 * _countryData. The view state is rebuilt whenever the phone controller's value, the country data
 * or the submit flag changes. Each rebuild first republishes the controller's state, then reads it
 * back to choose between the normal and the locked texts. onSubmit saves the phone on the IO
 * dispatcher and fires SetResult only when the save succeeds.
 */
package com.ixrevan.sns.internal.features.presentation.videoident.presentation

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.ixrevan.sns.core.presentation.base.BaseHolder
import com.ixrevan.sns.core.presentation.base.BaseViewModel
import com.ixrevan.sns.core.presentation.base.BaseViewState
import com.ixrevan.sns.core.presentation.base.ViewEvent
import com.ixrevan.sns.core.presentation.base.ViewModelConfig
import com.ixrevan.sns.internal.core.common.TextFormatter
import com.ixrevan.sns.internal.core.domain.AppContainer
import com.ixrevan.sns.internal.features.data.model.common.DocumentType
import com.ixrevan.sns.internal.features.data.model.common.ApplicantData
import com.ixrevan.sns.internal.features.data.repository.common.CommonDataSource
import com.ixrevan.sns.internal.features.data.repository.dynamic.DynamicDataSource
import com.ixrevan.sns.internal.features.data.repository.dynamic.LocalizedStrings
import com.ixrevan.sns.internal.features.data.repository.extensions.ExtensionsMarker
import com.ixrevan.sns.internal.features.domain.CountriesUseCase
import com.ixrevan.sns.internal.features.domain.CountryData
import com.ixrevan.sns.internal.features.domain.SetApplicantPhoneUseCase
import com.ixrevan.sns.internal.features.domain.PhoneNumberResolver
import com.ixrevan.sns.internal.features.presentation.verification2.phone.PhoneInput
import com.ixrevan.sns.internal.features.presentation.verification2.phone.PhoneViewModel
import com.ixrevan.sns.internal.log.AppLogger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.launch

internal class EnterPhoneViewModel(
    private val countriesUseCase: CountriesUseCase,
    private val setApplicantPhoneUseCase: SetApplicantPhoneUseCase,
    commonRepository: CommonDataSource,
    dataRepository: DynamicDataSource,
    savedStateHandle: SavedStateHandle,
    private val extensionProvider: ExtensionsMarker
) : BaseViewModel<EnterPhoneViewModel.ViewState>(commonRepository, dataRepository, ViewModelConfig()) {

    companion object {

        /**
         * String keys used while the phone input is editable.
         */
        private const val STR_TITLE = "sns_confirmation_contact_phone_beforeVideoIdent_title"
        private const val STR_SUBTITLE = "sns_confirmation_contact_phone_beforeVideoIdent_subtitle"
        private const val STR_ACTION_CONTINUE = "sns_confirmation_contact_phone_beforeVideoIdent_action_continue"

        /**
         * Locked variants, used when the phone controller reports its input as disabled.
         */
        private const val STR_LOCKED_TITLE = "sns_confirmation_contact_phoneLocked_beforeVideoIdent_title"
        private const val STR_LOCKED_SUBTITLE = "sns_confirmation_contact_phoneLocked_beforeVideoIdent_subtitle"
        private const val STR_LOCKED_ACTION_CONTINUE = "sns_confirmation_contact_phoneLocked_beforeVideoIdent_action_continue"
    }

    /**
     * True only while setPhone runs; it feeds the combined view state so the continue button is
     * disabled during a submit.
     */
    private val _submitInProgress = MutableStateFlow(false)

    fun onSubmit() {
        // When no phone value or phone is present, nothing happens: no progress is shown and no
        // request is made.
        phoneNumberController.phoneValue.value?.phone?.let { phone ->
            AppLogger.i("EnterPhoneViewModel", "Phone entered, trying to save it in applicant...")
            showProgress(true)
            // The nested finally blocks reset the submit flag and then hide progress, even when
            // setPhone throws.
            viewModelScope.launch(Dispatchers.IO) {
                try {
                    _submitInProgress.value = true
                    try {
                        // An error is reported only when the failed result carries an exception.
                        setApplicantPhoneUseCase.setPhone(phone).apply {
                            if (isFailure) {
                                AppLogger.w("EnterPhoneViewModel", "Can not save applicant phone")
                                exceptionOrNull()?.let { e ->
                                    throwError(e)
                                }
                            } else {
                                AppLogger.i("EnterPhoneViewModel", "Phone successfully saved in applicant!")
                                // The success event is emitted only after a successful save, never
                                // on failure.
                                fireEvent(SetResult)
                            }
                        }
                    } finally {
                        _submitInProgress.value = false
                    }
                } finally {
                    showProgress(false)
                }
            }
        }
    }

    data class ViewState(
        val title: CharSequence? = null,
        val subtitle: CharSequence? = null,
        val primaryButton: ButtonState? = null
    ) : BaseViewState()

    data class ButtonState(
        val text: CharSequence? = null,
        val enabled: Boolean = false
    )

    /**
     * Stays null until loadCountries succeeds, so view states built before that get a null
     * country.
     */
    private val _countryData = MutableStateFlow<CountryData?>(null)

    /**
     * Shares this view model and savedStateHandle; its phoneValue drives the combine below and its
     * viewState decides the locked texts.
     */
    internal val phoneNumberController = PhoneViewModel(
        this,
        savedStateHandle,
        DocumentType("VIDEO_IDENT"),
        "SNSVideoIdent",
        PhoneNumberResolver
    )

    init {
        loadCountries()
    }

    private fun loadCountries() {
        viewModelScope.launch {
            // Only the first emission is used, so later data changes do not fetch countries again.
            val data = dataFlow.first()
            // A missing applicant or document counts as not verified.
            countriesUseCase.fetchCountry(
                data.applicant?.documentOf(DocumentType("PHONE_VERIFICATION"))?.isSubmitted ?: false
            ).apply {
                // Success stores the country data, which re-triggers the combined view state;
                // failure goes to throwError.
                fold(
                    { _countryData.value = it },
                    { throwError(it) }
                )
            }
        }
    }

    private fun buildViewState(
        applicant: ApplicantData,
        strings: LocalizedStrings,
        phoneValue: PhoneInput?,
        countryData: CountryData?,
        isSubmitInProgress: Boolean
    ): EnterPhoneViewModel.ViewState {
        // Republished on every rebuild before viewState is read, so the locked flag reflects the
        // current applicant and country data.
        phoneNumberController.publishState(applicant, countryData, null)
        // Falls back to unlocked when the controller has no view state yet.
        val locked = phoneNumberController.viewState.value?.inputDisabled ?: false
        return ViewState(
            title = strings.getString(if (locked) STR_LOCKED_TITLE else STR_TITLE)?.let {
                // The cast requires extensionProvider to be an AppContainer; any other
                // ExtensionsMarker throws a ClassCastException here.
                TextFormatter.format(it, (extensionProvider as AppContainer).environment.context)
            },
            subtitle = strings.getString(if (locked) STR_LOCKED_SUBTITLE else STR_SUBTITLE)?.let {
                TextFormatter.format(it, (extensionProvider as AppContainer).environment.context)
            },
            primaryButton = ButtonState(
                text = strings.getString(if (locked) STR_LOCKED_ACTION_CONTINUE else STR_ACTION_CONTINUE),
                enabled = (phoneValue?.isValid ?: false) && !isSubmitInProgress
            )
        )
    }

    override fun buildViewStateFlow(baseHolder: BaseHolder) = baseHolder.run {
        // Without an applicant or strings the screen gets a single empty ViewState instead of the
        // combined flow.
        val applicant = this.applicant ?: return@run flowOf(ViewState())
        val strings = this.strings ?: return@run flowOf(ViewState())

        combine(
            phoneNumberController.phoneValue,
            _countryData,
            _submitInProgress
        ) { phoneValue, countryData, isSubmitInProgress ->
            buildViewState(applicant, strings, phoneValue, countryData, isSubmitInProgress)
        }
    }

    override val documentType: String get() = "VIDEO_IDENT"

    data object SetResult : ViewEvent
}
