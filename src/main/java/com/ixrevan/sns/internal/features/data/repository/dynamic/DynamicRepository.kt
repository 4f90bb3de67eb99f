package com.ixrevan.sns.internal.features.data.repository.dynamic

import com.ixrevan.sns.internal.core.domain.AppSettings
import com.ixrevan.sns.internal.core.domain.DomainSource
import com.ixrevan.sns.internal.features.data.model.common.AppConfig
import com.ixrevan.sns.internal.features.data.model.common.ApplicantHelper
import com.ixrevan.sns.internal.features.data.repository.common.ConfigRepository
import com.ixrevan.sns.internal.log.AppLogger
import com.ixrevan.sns.internal.log.logTag
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/**
 * Combines three DataKeepers (applicant, config with feature flags, strings) into one
 * ApplicantData snapshot published on state.
 */
class DynamicRepository(
    private val repository: ConfigRepository,
    private val scope: CoroutineScope,
    private val dispatcher: CoroutineDispatcher,
    private val appSettings: AppSettings,
    private val domainSource: DomainSource,
) : DynamicRepository2 {

    /**
     * Stays null until updateDataFlow first publishes a snapshot.
     */
    private val mutableState = MutableStateFlow<ApplicantData?>(null)
    val state = mutableState

    companion object {
        val countryCodes = listOf("ARG", "BRA", "ARM", "ATA", "ATF", "ATG", "AUS", "AUT", "AZE", "BDI", "BEL", "BEN")
    }

    private var fetchJob: Job? = null
    private var applicantJob: Job? = null

    // Waits for the previous applicant job before launching a new one
    suspend fun startApplicantJob(scope: CoroutineScope) {
        applicantJob?.join()
        applicantJob = scope.launch(dispatcher) {
            refreshApplicant(true)
        }
    }

    suspend fun refreshApplicant(shouldLoad: Boolean): LoadResult =
        updateIfChanged(applicantKeeper.state.value) { applicantKeeper.get(shouldLoad) }

    private val applicantKeeper =
        DataKeeper(scope, dispatcher, { _, _ -> repository.getApplicant() }, "${logTag()} Applicant")

    suspend fun awaitConfig(shouldLoad: Boolean): LoadResult {
        val result = updateIfChanged(configKeeper.state.value) { configKeeper.get(shouldLoad) }
        // The config keeper holds AppConfigFeatureFlags; callers of awaitConfig get only the
        // config part, and a failure carries the last good config.
        val config = (result.successValueOrNull() as AppConfigFeatureFlags?)?.config
        return when {
            config != null -> SuccessState(config)
            result is FailureState -> FailureState(
                result.throwable,
                (result.lastValue as AppConfigFeatureFlags?)?.config
            )
            else -> EmptyState()
        }
    }

    private val configKeeper = DataKeeper(scope, dispatcher, { _, _ ->
        AppConfigFeatureFlags(repository.getConfig(), repository.getFeatureFlags())
    }, "${logTag()} Config and FFs")

    override suspend fun awaitValue(shouldLoad: Boolean) = awaitConfig(shouldLoad).getOrThrow()

    suspend fun loadStrings(): Any? =
        updateIfChanged(stringsKeeper.state.value) { stringsKeeper.get() }.getOrThrow()

    fun updateDataFlow() {
        val config = (configKeeper.state.value.successValueOrNull() as AppConfigFeatureFlags?)?.config
        val isAgreementPending =
            config != null && ApplicantHelper.isAgreementPending(config)
        val applicant = applicantKeeper.state.value
        val configResult = configKeeper.state.value
        val strings = stringsKeeper.state.value
        val error = configResult.exceptionOrNull() != null
        val configValue = (configResult.successValueOrNull() as AppConfigFeatureFlags?)?.config
        val configState = when {
            configValue != null -> SuccessState(configValue)
            configResult is FailureState -> FailureState(
                configResult.throwable,
                (configResult.lastValue as AppConfigFeatureFlags?)?.config
            )
            else -> EmptyState()
        }
        val configAndFlags = configResult.successValueOrNull() as AppConfigFeatureFlags?
        val flagsState = when {
            configAndFlags != null -> SuccessState(configAndFlags.featureFlags)
            configResult is FailureState -> FailureState(
                configResult.throwable,
                (configResult.lastValue as AppConfigFeatureFlags?)?.featureFlags
            )
            else -> EmptyState()
        }
        val newValue = ApplicantData(
            applicant,
            configState,
            strings,
            flagsState,
            isAgreementPending,
        )
        // A snapshot whose needsRefresh() is true is dropped, unless the config failed, so that
        // config errors always reach observers.
        if (!newValue.needsRefresh() || error) {
            mutableState.value = newValue
        } else {
            AppLogger.d("DataRepository", "updateDataFlow: skipping ...", null)
        }
    }

    private val stringsKeeper =
        DataKeeper(scope, dispatcher, { _, _ -> repository.getStrings() }, "${logTag()} Strings")

    fun restartLoad() {
        // Cancels the previous refresh so only one refreshAll from restartLoad is in flight.
        fetchJob?.cancel()
        fetchJob = scope.launch(dispatcher) {
            refreshAll()
        }
    }

    val applicantData: AppConfig?
        get() = (configKeeper.state.value.successValueOrNull() as AppConfigFeatureFlags?)?.config

    suspend fun refreshAll() {
        // Waits for a pending startApplicantJob load so the two applicant loads don't overlap.
        applicantJob?.join()
        configKeeper.refreshIfEmpty()

        // Applicant and config load in parallel with shouldLoad false; both finish before strings
        // start.
        awaitAll(
            scope.async {
                refreshApplicant(false)
            },
            scope.async {
                awaitConfig(false)
            },
        )

        // Strings load without being awaited, so refreshAll returns before they arrive.
        scope.launch { updateIfChanged(stringsKeeper.state.value) { stringsKeeper.get() } }
    }

    override suspend fun getApplicantInfo(shouldLoad: Boolean) = refreshApplicant(shouldLoad).getOrThrow()

    // Runs the block and refreshes the combined data flow when the result differs from the old value
    suspend fun updateIfChanged(oldValue: Any?, block: suspend () -> LoadResult): LoadResult {
        val newValue = block()
        // oldValue is read before block runs, so any change the block makes to the keeper triggers
        // a rebuild from all three keepers.
        if (oldValue != newValue) {
            updateDataFlow()
        }
        return newValue
    }
}
