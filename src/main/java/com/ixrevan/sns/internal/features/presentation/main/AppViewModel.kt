package com.ixrevan.sns.internal.features.presentation.main

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ixrevan.sns.core.SNSMobileSDK
import com.ixrevan.sns.core.data.model.SNSCompletionResult
import com.ixrevan.sns.core.data.model.SNSException
import com.ixrevan.sns.core.data.model.SNSSDKState
import com.ixrevan.sns.core.presentation.base.BaseHolder
import com.ixrevan.sns.core.presentation.base.ViewEvent
import com.ixrevan.sns.internal.core.domain.CoreDependencies
import com.ixrevan.sns.internal.features.data.model.common.ApiErrorModel
import com.ixrevan.sns.internal.features.data.model.common.ErrorInfo
import com.ixrevan.sns.internal.features.data.model.common.ErrorInfo2
import com.ixrevan.sns.internal.features.data.model.common.ErrorInfo3
import com.ixrevan.sns.internal.features.domain.fisherman.FishermanJsonHolder
import com.ixrevan.sns.internal.features.domain.fisherman.FishermanManager
import com.ixrevan.sns.internal.features.domain.navigation.model.NavigationStep
import com.ixrevan.sns.internal.features.domain.navigation.model.VerificationCompletedStep
import com.ixrevan.sns.internal.features.domain.navigation.model.VerificationInProgressStep
import com.ixrevan.sns.internal.features.presentation.main.instructions.InstructionsResolver
import com.ixrevan.sns.internal.features.presentation.main.navigation.Error
import com.ixrevan.sns.internal.features.presentation.main.navigation.Navigate
import com.ixrevan.sns.internal.features.presentation.main.navigation.ServerNavigationRouter
import com.ixrevan.sns.internal.features.presentation.main.navigation.ServerNavigationRouter.ReinitReason
import com.ixrevan.sns.internal.log.AppLogger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.HttpException
import java.io.IOException

/**
 * The SDK session as its host activity runs it: the server navigation, the step to show, errors,
 * an expired token and the completion.
 */
internal class AppViewModel(handle: SavedStateHandle, val dependencies: CoreDependencies) : ViewModel() {

    val router = ServerNavigationRouter(dependencies.navigationRepository.value)

    /** Instructions closed with success in this session ("step|scene|key"). */
    val dismissedInstructions = HashSet<String>()

    val instructionsResolver = InstructionsResolver(handle, dependencies.dynamicRepository.value, dismissedInstructions)

    val fishermanManager = FishermanManager(
        dependencies.context,
        dependencies.context.packageName,
        dependencies.dynamicRepository.value,
        FishermanJsonHolder(dependencies.json),
    )

    private val events = Channel<ViewEvent>(Channel.UNLIMITED)

    /** What the host acts on: the step's presenter, an error to show, the completion. */
    val eventFlow: Flow<ViewEvent> = events.receiveAsFlow()

    /** Set by a screen while the applicant can't move on. */
    var blockingNext = false
        private set

    private var completed = false

    val currentStep: NavigationStep? get() = router.currentState?.step?.stepType

    init {
        viewModelScope.launch {
            router.events.collect { event ->
                when (event) {
                    is Navigate -> {
                        updateState()
                        fireEvent(NavigateTo(event.event))
                    }
                    is Error -> onError(event.cause, event.idDocSetType)
                    else -> AppLogger.d(TAG, "navigation: $event")
                }
            }
        }
        // The device fingerprint, once the applicant is known.
        viewModelScope.launch {
            val applicant = BaseHolder.flowOf(dependencies.dynamicRepository.value).mapNotNull { it.applicant }.first()
            fishermanManager.captureFingerprint(applicant.applicantId())
        }
    }

    /** Fetches the navigation and shows its step. */
    fun start() {
        viewModelScope.launch {
            router.initialize()
                .onSuccess { router.postInit() }
                .onFailure { onError(it, "TYPE_UNKNOWN") }
        }
    }

    fun navigateNext() {
        if (blockingNext) return
        viewModelScope.launch { router.navigateNext() }
    }

    fun navigateBack() {
        viewModelScope.launch { router.navigateBack() }
    }

    fun reinitialize(reason: ReinitReason) {
        viewModelScope.launch { router.reinitialize(reason) }
    }

    fun setBlockingNext(blocking: Boolean) {
        blockingNext = blocking
    }

    fun fireEvent(event: ViewEvent) {
        events.trySend(event)
    }

    /** Ends the SDK with [result], once: the complete handler, then shutdown. */
    fun complete(result: SNSCompletionResult) {
        if (completed) return
        completed = true
        viewModelScope.launch { CompletionShutdownLambda(this@AppViewModel, result)() }
    }

    /** A screen's error, as the navigation's errors go. */
    fun showError(error: Throwable, idDocSetType: String) {
        viewModelScope.launch { onError(error, idDocSetType) }
    }

    /**
     * A refused token asks the host app for a new one and fetches the navigation again with it;
     * other errors go to the error screen. A screen's call may report the server's refusal as
     * [SNSException.Api] (with its code) and a dropped connection as [SNSException.Unknown].
     */
    private suspend fun onError(error: Throwable, idDocSetType: String) {
        AppLogger.w(TAG, "error for $idDocSetType: ${error.message}", throwable = error)
        if (isRefusedToken(error)) {
            val token = withContext(Dispatchers.IO) { runCatching { SNSMobileSDK.tokenExpirationHandler?.onTokenExpired() }.getOrNull() }
            if (token != null) {
                dependencies.settings.put(token)
                dependencies.dynamicRepository.value.restartLoad()
                router.reinitialize(ReinitReason.ExpiredToken)
                return
            }
        }
        fireEvent(ShowError(toErrorModel(error), idDocSetType))
    }

    private fun updateState() {
        SNSMobileSDK.state = when (currentStep) {
            VerificationInProgressStep -> SNSSDKState.Pending
            VerificationCompletedStep -> SNSSDKState.Completed(null)
            else -> SNSSDKState.Ready
        }
    }

    /** The next step's presenter to start. */
    data class NavigateTo(val presenter: DocumentPresenter) : ViewEvent

    /** An error for the error screen. */
    data class ShowError(val error: ApiErrorModel, val idDocSetType: String) : ViewEvent

    companion object {
        private const val TAG = "AppViewModel"

        /** The server refused the access token (401), as a raw reply or as the SDK's error. */
        fun isRefusedToken(error: Throwable): Boolean =
            (error as? HttpException)?.code() == 401 || (error as? SNSException.Api)?.errorCode == 401

        fun toErrorModel(error: Throwable): ApiErrorModel = when (error) {
            is IOException -> ErrorInfo2(error)
            is HttpException, is SNSException.Api -> ErrorInfo3(error)
            is SNSException.Unknown -> if (error.cause is IOException) ErrorInfo2(error) else ErrorInfo(error)
            else -> ErrorInfo(error)
        }
    }
}
