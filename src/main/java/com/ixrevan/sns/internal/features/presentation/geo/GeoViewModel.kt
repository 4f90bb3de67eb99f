package com.ixrevan.sns.internal.features.presentation.geo

import android.Manifest
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.ixrevan.sns.core.data.listener.SNSIconHandler
import com.ixrevan.sns.core.presentation.base.BaseHolder
import com.ixrevan.sns.core.presentation.base.BaseViewModel
import com.ixrevan.sns.core.presentation.base.ViewEvent
import com.ixrevan.sns.internal.core.analytics.AnalyticsDelegate
import com.ixrevan.sns.internal.core.analytics.PermissionPayload
import com.ixrevan.sns.internal.core.analytics.Screen
import com.ixrevan.sns.internal.core.presentation.android.GrantedResult
import com.ixrevan.sns.internal.core.presentation.android.MissingPermission
import com.ixrevan.sns.internal.core.presentation.android.PermissionRequester
import com.ixrevan.sns.internal.core.presentation.android.PermissionType
import com.ixrevan.sns.internal.core.presentation.android.location.LocationAcquisitionController
import com.ixrevan.sns.internal.core.presentation.android.location.LocationServiceController
import com.ixrevan.sns.internal.core.presentation.form.model.FieldViewModel
import com.ixrevan.sns.internal.core.presentation.form.FormConfig
import com.ixrevan.sns.internal.core.presentation.form.FormDataSource
import com.ixrevan.sns.internal.core.presentation.form.FormViewModel
import com.ixrevan.sns.internal.core.presentation.form.model.CountryFieldItem
import com.ixrevan.sns.internal.core.presentation.form.model.MaskedFieldItem
import com.ixrevan.sns.internal.core.presentation.screen.base.SavedStateValue
import com.ixrevan.sns.internal.features.data.model.common.Document
import com.ixrevan.sns.internal.features.data.model.common.GeoFieldInput
import com.ixrevan.sns.internal.features.data.model.common.remote.response.RemoteField
import com.ixrevan.sns.internal.features.data.repository.common.CommonDataSource
import com.ixrevan.sns.internal.features.data.repository.dynamic.DynamicDataSource
import com.ixrevan.sns.internal.features.data.repository.dynamic.LocalizedStrings
import com.ixrevan.sns.internal.features.domain.CountriesUseCase
import com.ixrevan.sns.internal.features.domain.geo.DocumentTypeRegistrar
import com.ixrevan.sns.internal.features.domain.geo.GeoCheck
import com.ixrevan.sns.internal.features.domain.geo.GeoFormUseCase
import com.ixrevan.sns.internal.features.domain.geo.GeoInfoSubmitter
import com.ixrevan.sns.internal.features.presentation.verification.CountdownKeeper
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch
import kotlinx.parcelize.Parcelize
import com.ixrevan.sns.internal.core.presentation.android.location.Acquired as LocationAcquired
import com.ixrevan.sns.internal.core.presentation.form.FormState as FormPages
import com.ixrevan.sns.internal.core.presentation.form.FormSection as FormPage

/** A row of the address form. */
typealias FormItem = FieldViewModel

/** What the geolocation screen shows: an info page ([InfoPage]) or the address form ([ConfirmAddressForm]). */
sealed class FormState

/** Where the location request stands. */
interface GeoLocationState

/** A step of the geolocation screen. */
interface GeoStep

/** The outcome of a location check. */
interface GeoCheckResult

/** What a button of the screen does. */
sealed interface ButtonIntent

/** Asks for the location (first time), or confirms the address form. */
data object ContinueAction : ButtonIntent

/** Leaves the geolocation for the document upload of the step. */
data object UploadAction : ButtonIntent

/** The applicant can't share a location: the step is skipped on the server. */
data object CannotShareAction : ButtonIntent

object GeoScreenIntent {
    /** Asks for the location again. */
    data object NoneAction : ButtonIntent
}

/** The screen falls back to the document of the step ([GeoViewModel.document]). */
internal data object DocumentFallbackEvent : ViewEvent

/** The precise location, which the geolocation step can't go on without. */
@Parcelize
internal data object LocationPermission :
    PermissionType("location", Manifest.permission.ACCESS_FINE_LOCATION, PermissionPayload.LOCATION), MissingPermission {
    override val message: String get() = "sns_alert_lackOfLocationPermissions"
}

/**
 * The geolocation variant of the proof-of-address step: asks for the location permission and the
 * location services, takes a fix, sends it encrypted to the server and shows the address found
 * there as a form to confirm; the applicant may instead upload a document or skip the location.
 */
internal class GeoViewModel(
    handle: SavedStateHandle,
    commonDataSource: CommonDataSource,
    dynamicRepository: DynamicDataSource,
    private val geoFormUseCase: GeoFormUseCase,
    val geoInfoSubmitter: GeoInfoSubmitter,
    val registrar: DocumentTypeRegistrar,
    private val skipGeolocationForm: Boolean,
    val countriesUseCase: CountriesUseCase,
    private val countdownKeeper: CountdownKeeper,
    val document: Document,
    locationServiceFactory: () -> LocationServiceController,
    permissionRequesterFactory: (Set<*>) -> PermissionRequester,
    locationControllerFactory: () -> LocationAcquisitionController,
) : BaseViewModel<FormState>(commonDataSource, dynamicRepository), FormViewModel {

    val locationServiceController by lazy(locationServiceFactory)
    val permissionRequester by lazy { permissionRequesterFactory(setOf(LocationPermission)) }
    val locationController by lazy(locationControllerFactory)

    val analyticsDelegate = AnalyticsDelegate(Screen.ProofOfAddressScreen, document.type.value)

    /** Whether the applicant may leave the location for a document upload (else: skip the location). */
    var canShare = true

    /** The fields of the address form; kept across the process's death. */
    val fieldsState = SavedStateValue<List<GeoFieldInput>>(handle, KEY_FIELDS, emptyList(), false)

    val fields: List<GeoFieldInput> get() = fieldsState.value

    val addressConfirmationState = MutableStateFlow<GeoStep?>(null)

    val formState = MutableStateFlow(FormPages(0, emptyList(), null, FormConfig()))

    private val state = MutableStateFlow<FormState?>(null)

    var attemptCount = 0
        private set

    override val documentType: String get() = document.type.value

    override val form: FormDataSource = GeoFormLookup(this)

    override fun getFormState(): StateFlow<FormPages> = formState

    override fun buildViewStateFlow(holder: BaseHolder): Flow<Any> = state.filterNotNull()

    override fun onFirstAttach() {
        viewModelScope.launch {
            val strings = getStrings()
            if (fields.isNotEmpty()) return@launch showAddressForm(strings)
            show(
                strings, "sns_geolocation_title", "sns_geolocation_subtitle",
                ButtonsPanel(ContinueActionLambda(strings, this@GeoViewModel)(), ButtonSpecFactory(this@GeoViewModel, strings)()),
            )
        }
    }

    fun intent(intent: ButtonIntent) {
        when (intent) {
            ContinueAction -> if (state.value is ConfirmAddressForm) sendAddress() else requestLocation()
            GeoScreenIntent.NoneAction -> requestLocation()
            UploadAction -> fireEvent(DocumentFallbackEvent)
            CannotShareAction -> viewModelScope.launch {
                showProgress(true)
                LocationRequestRunner(this@GeoViewModel, this@GeoViewModel).run(this)
            }
        }
    }

    override fun onValueChanged(field: FieldViewModel, value: String?) {
        fieldsState.handle[fieldsState.key] =
            fields.map { if (it.field.name == field.name()) it.copy(value = value, isFilled = !value.isNullOrBlank()) else it }
    }

    private fun sendAddress() {
        showProgress(true)
        viewModelScope.launch { SendAddressDataLambda(this@GeoViewModel, this@GeoViewModel)(this) }
    }

    /** Permission, location services, a fix, then the server's check of it. */
    private fun requestLocation() {
        viewModelScope.launch {
            attemptCount++
            val strings = getStrings()
            if (permissionRequester.requestPermission() != GrantedResult) {
                return@launch show(strings, "sns_geolocation_permission_title", "sns_geolocation_permission_subtitle", failureButtons(strings))
            }
            if (!isLocationEnabled()) {
                return@launch show(strings, "sns_geolocation_disabled_title", "sns_geolocation_disabled_subtitle", failureButtons(strings))
            }
            showProgress(true)
            var sending = false
            try {
                val fix = locationController.acquireLocation() as? LocationAcquired
                    ?: return@launch show(strings, "sns_geolocation_unknown_title", "sns_geolocation_unknown_subtitle", failureButtons(strings))
                geoFormUseCase.check(fix.location).onSuccess { check ->
                    when (check) {
                        is GeoCheck.Violations -> show(strings, "sns_geolocation_violation_title", check.violations.joinToString("\n") {
                            strings.getString("sns_geolocation_violation_$it") ?: it
                        }, failureButtons(strings))
                        GeoCheck.NoAddress -> show(strings, "sns_geolocation_unknown_title", "sns_geolocation_unknown_subtitle", failureButtons(strings))
                        is GeoCheck.Address -> {
                            check.timeToResendInSec?.let { countdownKeeper.addCountdown(document.type.value, System.currentTimeMillis() + it * 1000) }
                            fieldsState.handle[fieldsState.key] = check.fields
                            if (skipGeolocationForm) { sending = true; sendAddress() } else showAddressForm(strings)
                        }
                    }
                }.onFailure { throwError(it, document.type.value) }
            } finally {
                if (!sending) showProgress(false)
            }
        }
    }

    /** True when the location services are on, else after the applicant turned them on from the dialog. */
    private suspend fun isLocationEnabled(): Boolean {
        val controller = locationServiceController
        if (controller.isProviderEnabled.invoke()) return true
        val result = CompletableDeferred<Boolean>()
        controller.pendingResult = result
        controller.mutablePhase.value = LocationServiceController.Phase.CheckRequested
        return result.await()
    }

    private suspend fun failureButtons(strings: LocalizedStrings) =
        ButtonsPanel(GeoTryAgainLambda(this, strings)(), ShareActionSelector(attemptCount, 0, this, strings).select())

    private suspend fun showAddressForm(strings: LocalizedStrings) {
        val countries = countriesUseCase.loadCountries(false).getOrNull()?.countries.orEmpty()
        val items = buildAddressConfirmation(strings, fields, countries, config)
        addressConfirmationState.value = AddressConfirmation(items)
        val screen = ConfirmAddressForm(
            strings.getString("sns_geolocation_form_title"), strings.getString("sns_geolocation_form_subtitle"), items,
            ButtonsPanel(ButtonSpec(strings.getString("sns_geolocation_action_confirm").orEmpty(), ContinueAction), ButtonSpecFactory(this, strings)()),
        )
        GeoFormStateLambda(this)(screen)
        state.value = screen
    }

    private fun show(strings: LocalizedStrings, titleKey: String, subtitle: String, buttons: ButtonsPanel) {
        state.value = InfoPage(
            InfoPanel(SNSIconHandler.SNSCommonIcons.WARNING_OUTLINE, strings.getString(titleKey), strings.getString(subtitle) ?: subtitle, null, null),
            buttons,
        )
    }

    /** The rows of the address form: the country as a country picker, the other parts as text inputs; their values come from [form]. */
    fun buildAddressConfirmation(strings: LocalizedStrings, fields: List<GeoFieldInput>, countries: Map<String, String>, config: Any?): List<FormItem> =
        fields.map { input ->
            val name = input.field.name
            val remote = RemoteField(id = name, name = name, label = strings.getString("sns_geolocation_field_$name") ?: name, isRequired = input.field.isRequired)
            if (name == "country") CountryFieldItem(remote, PAGE, countries) else MaskedFieldItem(remote, PAGE)
        }

    companion object {
        private const val KEY_FIELDS = "KEY_GEO_FIELDS"
        const val PAGE = "address"
    }
}
