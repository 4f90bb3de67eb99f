package com.ixrevan.sns.internal.features.presentation.camera.photo

import android.os.Bundle
import android.text.Spanned
import androidx.lifecycle.viewModelScope
import com.ixrevan.sns.core.presentation.base.BaseHolder
import com.ixrevan.sns.core.presentation.base.BaseViewModel
import com.ixrevan.sns.core.presentation.base.ViewEvent
import com.ixrevan.sns.core.presentation.base.ViewIntent
import com.ixrevan.sns.core.presentation.base.ViewModelConfig
import com.ixrevan.sns.internal.core.domain.AppSettingsImpl
import com.ixrevan.sns.internal.features.data.repository.common.CommonDataSource
import com.ixrevan.sns.internal.features.data.repository.dynamic.DynamicDataSource
import com.ixrevan.sns.internal.features.data.repository.dynamic.LocalizedStrings
import com.ixrevan.sns.internal.features.domain.CountriesUseCase
import com.ixrevan.sns.internal.features.domain.CountryData
import com.ixrevan.sns.internal.features.domain.DocumentInfo
import com.ixrevan.sns.internal.features.domain.DynamicOptionsUseCase
import com.ixrevan.sns.internal.features.domain.ScreenCallback
import com.ixrevan.sns.internal.features.domain.ekyc.DocumentsFilter
import com.ixrevan.sns.internal.features.domain.ekyc.EkycSourceResolver
import com.ixrevan.sns.internal.features.presentation.country.CountryItem
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.launch

/** A row of the selector's list. */
interface ListItem

/** What a selectable row stands for; [key] is the country that it belongs to. */
sealed interface ItemIdentifier {
    fun key(): String
}

/** An ID document type of a country. */
internal data class IdDocTypeItem(val countryKey: String, val document: DocumentInfo) : ItemIdentifier {
    override fun key(): String = countryKey
}

/** An eKYC source of a country. */
data class EkycSourceItem(val countryKey: String, val source: String) : ItemIdentifier {
    override fun key(): String = countryKey
}

data class EkycSeparator(val text: CharSequence?) : ListItem

sealed interface DocumentsState
data object EmptyResult : DocumentsState
data class EmptyMessage(val text: Spanned) : DocumentsState
data class SelectableItems(val items: List<ListItem>, val selected: SelectableItem?) : DocumentsState

data class FooterAction(val title: CharSequence?, val enabled: Boolean)
data class FooterState(val hint: Spanned, val action: FooterAction)

/** The country picker, open with the countries to pick from. */
internal data class CountryPickerDialogState(val countries: List<CountryData>)

data class CountrySelectedIntent(val country: CountryItem) : ViewIntent
data object CountryPickerDismissedIntent : ViewIntent
/** The country row was tapped. */
data object CountryPickerRequestedIntent : ViewIntent
data class ItemSelectedIntent(val item: SelectableItem) : ViewIntent
/** The continue button. */
data object ContinueIntent : ViewIntent

/** Finishes the selector with [data] as its result. */
internal data class SelectionResultEvent(val data: Bundle) : ViewEvent

/**
 * The document selector: the issuing country (preset from the prefill, changed through the
 * country picker) and that country's ID document types and eKYC sources for the step [flowId].
 */
internal class DocumentSelectionViewModel(
    private val flowId: String,
    private val prefillCountry: String?,
    commonDataSource: CommonDataSource,
    dynamicRepository: DynamicDataSource,
    private val settings: AppSettingsImpl,
    val countriesUseCase: CountriesUseCase,
    private val dynamicOptionsUseCase: DynamicOptionsUseCase,
    private val documentsFilter: DocumentsFilter,
    private val ekycSourceResolver: EkycSourceResolver,
) : BaseViewModel<ViewState>(commonDataSource, dynamicRepository, ViewModelConfig(1)) {

    override val documentType: String get() = flowId

    val loading = MutableStateFlow(true)

    val events = MutableSharedFlow<SelectableItem>()

    val selection = MutableStateFlow<SelectableItem?>(null)

    val selectedItem: Flow<SelectableItem?> get() = selection

    private val pickerOpen = MutableStateFlow(false)

    private val chosenCountry = MutableStateFlow<String?>(null)

    /** The countries with the preselected one (the prefill, else the one the server resolves). */
    private val countryData: Flow<CountryData> = flow { ViewStateEmitLambda(this@DocumentSelectionViewModel)(this) }
        .filterNotNull()
        .shareIn(viewModelScope, SharingStarted.Lazily, 1)

    private val currentCountry: Flow<CountryItem> = combine(countryData, chosenCountry) { data, chosen ->
        val code = chosen ?: prefillCountry ?: data.countryCode
        CountryItem(code.orEmpty(), code?.let { data.countries[it] } ?: "")
    }

    val countryPlaceholder: Flow<CountryItem> get() = currentCountry

    /** The ID document types of the current country, null while they load. */
    @OptIn(ExperimentalCoroutinesApi::class)
    val iddocItems: Flow<List<ListItem>?> = currentCountry.flatMapLatest { country ->
        flow<List<ListItem>?> {
            emit(null)
            loading.value = true
            val strings = getStrings()
            emitAll(flow { emit(dynamicOptionsUseCase.execute(ScreenCallback(country.code.ifEmpty { null }, flowId))) }
                .onEach { ClearLoadingFlagAction(this@DocumentSelectionViewModel)(it) }
                .catch { FlowErrorHandler(this@DocumentSelectionViewModel)(this, it) }
                .map { result ->
                    val key = result.currentCountryKey ?: return@map emptyList()
                    result.documents.map { SelectableItem(IdDocTypeItem(key, it), it.localize(strings, null), it.type) }
                })
        }
    }

    /** The config's eKYC sources of the current country for the step (none in the config: an empty list). */
    val ekycItems: Flow<List<ListItem>?> = currentCountry.map { country ->
        val sources = documentsFilter.filterByDocType(flowId, getConfig()?.ekycSources)?.get(country.code).orEmpty()
        sources.mapNotNull { source ->
            val id = source.id ?: return@mapNotNull null
            SelectableItem(EkycSourceItem(country.code, id), ekycSourceResolver.resolveSourceValue(flowId, id, null) ?: id, id)
        }
    }

    init {
        viewModelScope.launch { events.collect { selection.value = it } }
    }

    override fun buildViewStateFlow(holder: BaseHolder): Flow<Any> = flow {
        BuildViewStateFlowLambda(this@DocumentSelectionViewModel)(this)
        val strings = holder.localizedStrings ?: LocalizedStrings()
        val title = SelectorTitleLambda(this@DocumentSelectionViewModel, holder)()
        val picker = combine(DiscardingFlow(combine(countryData, currentCountry) { data, country -> listOf(data.copy(countryCode = country.code)) }) as Flow<CountryPickerDialogState>, pickerOpen) { state, open ->
            ConditionalStateLambda()(state, open)
        }
        emitAll(
            combine(
                picker,
                flow { CountryPlaceholderFlow(this@DocumentSelectionViewModel, strings)(this) },
                flow { ViewStateFlowLambda(this@DocumentSelectionViewModel, strings)(this) },
                flow { FooterContentFlow(this@DocumentSelectionViewModel, strings)(this) },
            ) { dialog, country, documents, footer -> ViewStateLambda()(dialog, title, country, documents, footer) },
        )
    }

    override fun intent(viewIntent: ViewIntent) {
        when (viewIntent) {
            is CountrySelectedIntent -> {
                pickerOpen.value = false
                if (viewIntent.country.code != chosenCountry.value) {
                    selection.value = null
                    chosenCountry.value = viewIntent.country.code
                }
            }
            CountryPickerDismissedIntent -> pickerOpen.value = false
            CountryPickerRequestedIntent -> pickerOpen.value = true
            is ItemSelectedIntent -> viewModelScope.launch { EmitSharedSelection(this@DocumentSelectionViewModel, viewIntent.item)(this) }
            ContinueIntent -> viewModelScope.launch { ResultFinisher(this@DocumentSelectionViewModel)(this) }
        }
    }

    /** The step's string [key] ("sns_step_%s_..." filled with the step), or null. */
    fun getString(strings: LocalizedStrings?, key: String): String? = strings?.getString(key.format(flowId))

    /** The header over the country row. */
    fun selectedCountryLabel(strings: LocalizedStrings?): CharSequence =
        getString(strings, "sns_step_%s_selector_country_title").orEmpty()

    fun finishWithResult(resultData: Bundle) = fireEvent(SelectionResultEvent(resultData))
}
