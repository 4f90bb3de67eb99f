/*
 * Keeps three DataKeeper caches (the applicant, the config with its feature flags, and the
 * localized strings), all loaded through ConfigRepository on the shared scope and dispatcher, and
 * merges their current LoadResult values into one ApplicantData snapshot published on state. Reads
 * go through updateIfChanged, which runs a keeper's getAsResult and rebuilds the snapshot only
 * when the result differs from the keeper's earlier state. restartLoad cancels any running fetch,
 * reloads everything through refreshAll, then sets fetchError and isError. startUpdates refreshes
 * once and then replaces the periodic poll job.
 */
package com.ixrevan.sns.internal.features.data.repository.dynamic

import com.ixrevan.sns.internal.core.domain.AppSettings
import com.ixrevan.sns.internal.core.domain.ApplicantDataSource
import com.ixrevan.sns.internal.features.data.model.common.AppConfig
import com.ixrevan.sns.internal.features.data.model.common.ApplicantData as Applicant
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

internal class DynamicRepository(
    internal val repository: ConfigRepository,
    internal val scope: CoroutineScope,
    internal val dispatcher: CoroutineDispatcher,
    private val appSettings: AppSettings,
) : DynamicDataSource, DynamicDataRepository, ApplicantDataSource {

    /**
     * Stays null until updateDataFlow first publishes a snapshot; state exposes this same mutable
     * flow rather than a read-only view.
     */
    private val mutableState = MutableStateFlow<ApplicantData?>(null)
    val state = mutableState

    /**
     * The last failure of a full load, null once one succeeds; [isError] is what observers show.
     */
    val fetchError = MutableStateFlow<Throwable?>(null)
    /**
     * restartLoad sets this through updateErrorState to whether fetchError is non-null.
     */
    val isError = MutableStateFlow(false)

    companion object {
        // A fixed list of twelve three-letter codes on the companion, shared by every instance.
        val countryCodes = listOf("ARG", "BRA", "ARM", "ATA", "ATF", "ATG", "AUS", "AUT", "AZE", "BDI", "BEL", "BEN")

        // Builds a new CountryListLoader on each call.
        suspend fun loadCountries(configRepository: ConfigRepository) = CountryListLoader().loadCountries(configRepository)
    }

    /**
     * Kept so restartLoad can cancel a previous fetch before starting another.
     */
    internal var fetchJob: Job? = null
    /**
     * Joined by startApplicantJob and refreshAll so that they wait for a running applicant load.
     */
    private var applicantJob: Job? = null
    private var pollJob: Job? = null

    // Waits for the previous applicant job before launching a new one
    suspend fun startApplicantJob(scope: CoroutineScope) {
        applicantJob?.join()
        applicantJob = scope.launch(dispatcher) {
            refreshApplicant(true)
        }
    }

    /**
     * The old value is the keeper state read before loading, so an equal result, for example the
     * same SuccessState applicant twice, does not rebuild the snapshot.
     */
    suspend fun refreshApplicant(shouldLoad: Boolean): LoadResult<Applicant> =
        updateIfChanged(applicantKeeper.state.value) { applicantKeeper.getAsResult(shouldLoad) }

    /**
     * The load ignores both the flag and the last value and always asks the repository for the
     * applicant.
     */
    internal val applicantKeeper =
        DataKeeper<Applicant>(scope, dispatcher, { _, _ -> repository.getApplicant() }, "${logTag()} Applicant")

    /**
     * Narrows the combined config-and-flags result to AppConfig: a success with a config becomes
     * SuccessState, a failure keeps its throwable and the previous config, and any other result
     * becomes IdleState.
     */
    suspend fun awaitConfig(shouldLoad: Boolean): LoadResult<AppConfig> {
        val result = updateIfChanged(configKeeper.state.value) { configKeeper.getAsResult(shouldLoad) }
        val config = result.successValueOrNull()?.config
        return when {
            config != null -> SuccessState(config)
            result is FailureState -> FailureState(
                result.throwable,
                result.lastValue?.config
            )
            else -> IdleState()
        }
    }

    /**
     * Config and feature flags load together in one block, so they succeed or fail as a single
     * result.
     */
    internal val configKeeper = DataKeeper<AppConfigFeatureFlags>(scope, dispatcher, { _, _ ->
        AppConfigFeatureFlags(repository.getConfig(), repository.getFeatureFlags())
    }, "${logTag()} Config and FFs")

    /**
     * Both this and getAgreementConfig go through awaitConfig, so either may also rebuild the
     * snapshot.
     */
    override suspend fun awaitValue(shouldLoad: Boolean): AppConfig = awaitConfig(shouldLoad).getOrThrow()

    override suspend fun getAgreementConfig(): AppConfig? = awaitConfig(false).getOrNull()

    override suspend fun getToken(): String = appSettings.token

    suspend fun loadStrings(): LocalizedStrings =
        updateIfChanged(stringsKeeper.state.value) { stringsKeeper.getAsResult(false) }.getOrThrow()

    /**
     * Reads only the keepers' current states and never triggers a load; config and flag views are
     * derived the same way as in awaitConfig.
     */
    fun updateDataFlow() {
        val config = configKeeper.state.value.successValueOrNull()?.config
        val isAgreementPending =
            config != null && ApplicantHelper.isAgreementPending(config)
        val applicant = applicantKeeper.state.value
        val configResult = configKeeper.state.value
        val strings = stringsKeeper.state.value
        // True for any config result carrying an exception, such as a FailureState.
        val error = configResult.exceptionOrNull() != null
        val configValue = configResult.successValueOrNull()?.config
        val configState: LoadResult<AppConfig> = when {
            configValue != null -> SuccessState(configValue)
            configResult is FailureState -> FailureState(
                configResult.throwable,
                configResult.lastValue?.config
            )
            else -> IdleState()
        }
        val configAndFlags = configResult.successValueOrNull()
        // Mirrors the config view, except that a failure carries the previous feature flags.
        val flagsState: LoadResult<FeatureFlagList> = when {
            configAndFlags != null -> SuccessState(configAndFlags.featureFlags)
            configResult is FailureState -> FailureState(
                configResult.throwable,
                configResult.lastValue?.featureFlags
            )
            else -> IdleState()
        }
        val newValue = ApplicantData(
            applicant,
            configState,
            strings,
            flagsState,
            isAgreementPending,
        )
        // A snapshot whose needsRefresh is true is dropped, unless the config failed, so that
        // config errors always reach observers.
        if (!newValue.needsRefresh || error) {
            mutableState.value = newValue
        } else {
            AppLogger.d("DataRepository", "updateDataFlow: skipping ...", null)
        }
    }

    /**
     * The strings loader receives the previous strings, or an empty LocalizedStrings(null,
     * emptyMap()) on the first load.
     */
    internal val stringsKeeper =
        DataKeeper<LocalizedStrings>(scope, dispatcher, { _, last ->
            LoadStringsLambda(this)(Unit, last ?: LocalizedStrings(null, emptyMap()))
        }, "${logTag()} Strings")

    fun restartLoad() {
        // Cancelling first keeps two refreshAll runs from overlapping and writing fetchError out
        // of order.
        fetchJob?.cancel()
        fetchJob = scope.launch(dispatcher) {
            refreshAll()
            // A failed applicant or config load is kept as the fetch error until a load succeeds.
            fetchError.value = applicantKeeper.state.value.exceptionOrNull() ?: configKeeper.state.value.exceptionOrNull()
            updateErrorState(fetchError.value != null)
        }
    }

    /**
     * Refreshes the applicant and, when its level changed, config and strings.
     */
    suspend fun runUpdates(coroutineScope: CoroutineScope) = ObserveLevelChangesLambda(this)(coroutineScope)

    /**
     * Refreshes now and (re)starts the periodic refresh.
     */
    suspend fun startUpdates() {
        runUpdates(scope)
        pollJob?.cancel()
        // The poll gets its own coroutine's scope, so cancelling pollJob also cancels work it
        // starts in that scope.
        pollJob = scope.launch(dispatcher) { PeriodicUpdateLambda(this@DynamicRepository)(this) }
    }

    fun updateErrorState(isError: Boolean) {
        this.isError.value = isError
    }

    /**
     * Returns the cached AppConfig without triggering a load, or null when the config has not
     * loaded successfully.
     */
    fun getApplicantData(): AppConfig? = configKeeper.state.value.successValueOrNull()?.config

    suspend fun refreshAll() {
        // Waits for a running applicant job so this refresh does not overlap it.
        applicantJob?.join()
        configKeeper.refreshIfEmpty()

        // Applicant and config load in parallel and are awaited together, before restartLoad reads
        // their errors.
        awaitAll(
            scope.async {
                refreshApplicant(false)
            },
            scope.async {
                awaitConfig(false)
            },
        )

        // Strings are launched without awaiting, so refreshAll returns before they finish and
        // their failures never reach fetchError.
        scope.launch { updateIfChanged(stringsKeeper.state.value) { stringsKeeper.getAsResult(false) } }
    }

    override suspend fun getApplicantInfo(shouldLoad: Boolean): Applicant = refreshApplicant(shouldLoad).getOrThrow()

    // Runs the block and refreshes the combined data flow when the result differs from the old value
    suspend fun <T> updateIfChanged(oldValue: Any?, block: suspend () -> LoadResult<T>): LoadResult<T> {
        val newValue = block()
        // Uses equals, so a FailureState with an equal throwable and lastValue counts as
        // unchanged.
        if (oldValue != newValue) {
            updateDataFlow()
        }
        return newValue
    }
}
