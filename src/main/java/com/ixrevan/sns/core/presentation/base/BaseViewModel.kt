package com.ixrevan.sns.core.presentation.base

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ixrevan.sns.internal.core.common.FinishArgs
import com.ixrevan.sns.internal.core.common.FinishReason
import com.ixrevan.sns.internal.features.data.model.common.AppConfig
import com.ixrevan.sns.internal.features.data.repository.common.CommonDataSource
import com.ixrevan.sns.internal.features.data.repository.dynamic.DynamicRepository
import com.ixrevan.sns.internal.features.data.repository.dynamic.DynamicDataSource
import com.ixrevan.sns.internal.features.data.repository.dynamic.LocalizedStrings
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.stateIn
import retrofit2.HttpException

/**
 * The base of the SDK's view models. The view state is built from the SDK's data (strings,
 * config, applicant) through [buildViewStateFlow]; progress, errors and finishing reach the screen
 * as [ViewEvent]s.
 */
internal abstract class BaseViewModel<S>(
    val commonDataSource: CommonDataSource,
    val dynamicRepository: DynamicDataSource,
    val config: ViewModelConfig = ViewModelConfig(),
) : ViewModel() {

    /** The document set type that errors and analytics of this screen are reported for. */
    open val documentType: String get() = "TYPE_UNKNOWN"

    /** The SDK's data, once the parts that [config] asks for are loaded. */
    open val dataFlow: Flow<BaseHolder> = BaseHolder.flowOf(dynamicRepository)
        .filter { (!config.needsStrings || it.strings != null) && (!config.needsData || it.config != null) }

    @OptIn(ExperimentalCoroutinesApi::class)
    val viewState: StateFlow<Any?> by lazy {
        dataFlow.flatMapLatest { buildViewStateFlow(it) }.stateIn(viewModelScope, SharingStarted.Eagerly, null)
    }

    private val events = Channel<ViewEvent>(Channel.UNLIMITED)
    val eventFlow: Flow<ViewEvent> = events.receiveAsFlow()

    private var attached = false

    abstract fun buildViewStateFlow(holder: BaseHolder): Flow<Any>

    /** Called by the screen each time it attaches; [onFirstAttach] runs on the first time only. */
    fun onAttach() {
        if (attached) return
        attached = true
        onFirstAttach()
    }

    open fun onFirstAttach() {
    }

    open fun intent(viewIntent: ViewIntent) {
    }

    /** True lets the screen finish; false keeps it (the view model handled the reason itself). */
    open fun onFinishCalled(reason: FinishReason): Boolean = true

    fun fireEvent(event: ViewEvent) {
        events.trySend(event)
    }

    fun showProgress(show: Boolean) = fireEvent(ProgressEvent(show))

    fun throwError(throwable: Throwable, idDocSetType: String = documentType) = fireEvent(ErrorEvent(throwable, idDocSetType))

    /** Reports [throwable] as the screen's error when the session can't go on after it (its token is refused). */
    fun checkThrowableIsCritical(throwable: Throwable) {
        if (throwable is HttpException && throwable.code() == 401) throwError(throwable)
    }

    fun finish(args: FinishArgs = FinishArgs()) = fireEvent(FinishEvent(args))

    /** Leaves the screen with [result] for the screen that opened it for a result. */
    fun finish(result: android.os.Parcelable) = fireEvent(ResultEvent(result))

    /** The SDK's strings, loaded from the server the first time they are asked for. */
    suspend fun getStrings(): LocalizedStrings = (dynamicRepository as DynamicRepository).loadStrings()

    suspend fun getString(key: String): String? = getStrings().getString(key)

    /** The SDK's config, or null while it can't be loaded. */
    suspend fun getConfig(): AppConfig? = runCatching { dynamicRepository.awaitValue(false) }.getOrNull()
}
