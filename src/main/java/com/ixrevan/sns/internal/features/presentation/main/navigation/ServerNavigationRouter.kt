/*
 * Drives a flow of steps chosen by the server. Each repository call returns a
 * ServerNavigationState, which is stored as currentState and turned into RouterEvents on one
 * shared flow. initialize must succeed before postInit, which shows the first step. After that,
 * navigateNext, navigateBack and reinitialize all go through runNavigation, which sends the stored
 * version, replaces the state and dispatches the new step. toNavigationAction picks a presenter
 * for each step kind. dispatchStep then emits completion, initiation and Navigate events in that
 * order, or an Error when the action is a NavigationError.
 */
package com.ixrevan.sns.internal.features.presentation.main.navigation

import com.ixrevan.sns.internal.core.common.ClassUtils
import com.ixrevan.sns.internal.features.data.model.common.Document
import com.ixrevan.sns.internal.features.data.model.common.DocumentType
import com.ixrevan.sns.internal.features.data.model.common.remote.response.RestrictionDto
import com.ixrevan.sns.internal.features.data.repository.navigation.NavigationRepository
import com.ixrevan.sns.internal.features.domain.navigation.model.AgreementStep
import com.ixrevan.sns.internal.features.domain.navigation.model.ApplicantData
import com.ixrevan.sns.internal.features.domain.navigation.model.EmailVerification
import com.ixrevan.sns.internal.features.domain.navigation.model.Ekyc
import com.ixrevan.sns.internal.features.domain.navigation.model.ESign
import com.ixrevan.sns.internal.features.domain.navigation.model.Identity
import com.ixrevan.sns.internal.features.domain.navigation.model.SdkNavigationStep
import com.ixrevan.sns.internal.features.domain.navigation.model.PhoneVerification
import com.ixrevan.sns.internal.features.domain.navigation.model.ProcessingStep
import com.ixrevan.sns.internal.features.domain.navigation.model.RestrictedAccessStep
import com.ixrevan.sns.internal.features.domain.navigation.model.ErrorStep
import com.ixrevan.sns.internal.features.domain.navigation.model.IdleStep
import com.ixrevan.sns.internal.features.domain.navigation.model.DocumentStep
import com.ixrevan.sns.internal.features.domain.navigation.model.ProofOfResidence
import com.ixrevan.sns.internal.features.domain.navigation.model.Questionnaire
import com.ixrevan.sns.internal.features.domain.navigation.model.QuestionnaireStep
import com.ixrevan.sns.internal.features.domain.navigation.model.ReusableKycAgreementStep
import com.ixrevan.sns.internal.features.domain.navigation.model.ResultStep
import com.ixrevan.sns.internal.features.domain.navigation.model.Selfie
import com.ixrevan.sns.internal.features.domain.navigation.model.ServerNavigationState
import com.ixrevan.sns.internal.features.domain.navigation.model.StepTypeMapper
import com.ixrevan.sns.internal.features.domain.navigation.model.TypedStepData
import com.ixrevan.sns.internal.features.domain.navigation.model.UnknownData
import com.ixrevan.sns.internal.features.domain.navigation.model.UnknownStep
import com.ixrevan.sns.internal.features.domain.navigation.model.VerificationCompletedStep
import com.ixrevan.sns.internal.features.domain.navigation.model.VerificationInProgressStep
import com.ixrevan.sns.internal.features.domain.navigation.model.VideoIdentStep
import com.ixrevan.sns.internal.features.domain.navigation.model.WelcomeStep
import com.ixrevan.sns.internal.features.domain.navigation.model.WelcomeWithAgreementStep
import com.ixrevan.sns.internal.features.presentation.main.AgreementPresenter
import com.ixrevan.sns.internal.features.presentation.main.ConsentDocumentPresenter
import com.ixrevan.sns.internal.features.presentation.main.EmailVerificationPresenter
import com.ixrevan.sns.internal.features.presentation.main.ESignPresenter
import com.ixrevan.sns.internal.features.presentation.main.FallbackDocumentPresenter
import com.ixrevan.sns.internal.features.presentation.main.KycPresenter
import com.ixrevan.sns.internal.features.presentation.main.PaymentMethodsPresenter
import com.ixrevan.sns.internal.features.presentation.main.PhoneVerificationPresenter
import com.ixrevan.sns.internal.features.presentation.main.PhotoDocumentPresenter
import com.ixrevan.sns.internal.features.presentation.main.PlainDocumentPresenter
import com.ixrevan.sns.internal.features.presentation.main.QuestionnairePresenter
import com.ixrevan.sns.internal.features.presentation.main.SelectDocumentPresenter
import com.ixrevan.sns.internal.features.presentation.main.SharedFlowAdapter
import com.ixrevan.sns.internal.features.presentation.main.SimpleDocumentPresenter
import com.ixrevan.sns.internal.features.presentation.main.VideoDocumentPresenter
import com.ixrevan.sns.internal.features.presentation.main.VideoIdentPresenter
import com.ixrevan.sns.internal.features.presentation.main.WaitingPresenter
import com.ixrevan.sns.internal.log.AppLogger

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

/**
 * Server-driven navigation router.
 *
 * Holds the current [ServerNavigationState] and emits [RouterEvent]s for each transition.
 *
 * @param repository Navigation API client.
 */
internal class ServerNavigationRouter(
    val repository: NavigationRepository,
) {

    /**
     * With replay 0, a collector that subscribes late misses earlier events, and events emitted
     * while nobody collects are lost. The buffer holds 16 events per slow collector, and
     * DROP_OLDEST makes emit never suspend: a 17th pending event discards the oldest one.
     */
    private val mutableEvents = MutableSharedFlow<RouterEvent>(
        replay = 0,
        extraBufferCapacity = 16,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )

    /** Navigation events. */
    val events: SharedFlow<RouterEvent> = mutableEvents.asSharedFlow()

    /**
     * Last navigation state received from the server.
     */
    var currentState: ServerNavigationState? = null
        /**
         * Only initialize and runNavigation write this, so it always holds the last successful
         * server response.
         */
        private set

    /**
     * Fetches the full initial state, stores it, and emits [ParamsReceived] if params are present.
     */
    suspend fun initialize(): Result<Unit> {
        // Only fetches and stores the state; no step is shown until postInit is called.
        AppLogger.d(TAG, "init: requesting full state")
        // onSuccess is inline, so the suspending emit may run inside it. map {} drops the state so
        // callers get Result<Unit>, while a failure passes through with its exception and leaves
        // currentState untouched.
        return repository.fetchNavigation(emitParams = true).onSuccess { state ->
            AppLogger.d(TAG, "init: success, step=${state.step.stepType}, version=${state.version}")
            currentState = state
            // Params are emitted before postInit dispatches the step, so collectors see
            // ParamsReceived ahead of the first Navigate.
            state.params?.let { mutableEvents.emit(ParamsReceived(it)) }
        }.onFailure { e ->
            AppLogger.w(TAG, "Failed to init server navigation: ${e.message}", throwable = e)
        }.map {}
    }

    /**
     * Emits [StepInitiated] for the step's typed data, if it has any.
     */
    private suspend fun notifyStepInitiated(step: SdkNavigationStep) {
        // A step without typed data emits nothing, so its start is not reported.
        val dataStepType = step.dataStepType ?: return
        AppLogger.d(TAG, "Step initiated: $dataStepType")
        mutableEvents.emit(StepInitiated(idDocSetType = dataStepType.type))
    }

    /**
     * Emits [StepCompleted] for the step's typed data, if it has any.
     */
    private suspend fun notifyStepCompleted(step: SdkNavigationStep?, levelName: String?, isCancelled: Boolean) {
        // Returns quietly both for the first dispatch, where there is no previous step, and for a
        // previous step without typed data.
        val dataStepType = step?.dataStepType ?: return
        AppLogger.d(TAG, "Step completed: $dataStepType, levelName=$levelName, isCancelled=$isCancelled")
        mutableEvents.emit(StepCompleted(idDocSetType = dataStepType.type, levelName = levelName, isCancelled = isCancelled))
    }

    /**
     * Dispatches the step of the state stored by [initialize].
     */
    suspend fun postInit(): Result<Unit> {
        AppLogger.d(TAG, "postInit: applying navigation state")
        // If initialize was never called or failed, currentState is still null, so this fails
        // without emitting any event.
        val initialState = currentState ?: run {
            val error = Exception("Failed to apply navigation state, navigation not initialized")
            AppLogger.w(TAG, "Post init error: ${error.message}", throwable = error)
            return Result.failure(error)
        }
        // previous is null, so no StepCompleted is emitted for the first step.
        dispatchStep(previous = null, next = initialState, isCancelled = false)
        return Result.success(Unit)
    }

    /**
     * Re-initializes the navigation state: the full state is fetched again.
     */
    suspend fun reinitialize(reason: ReinitReason) {
        // The reason is only logged; every reason leads to the same request.
        AppLogger.d(TAG, "Reinitializing navigation state due to $reason")
        // The lambda ignores the version runNavigation passes, so the full state is fetched
        // whatever is stored.
        runNavigation(isCancelled = false) {
            repository.fetchNavigation(emitParams = true)
        }
    }

    /**
     * Moves to the next step once the current one is done; the server refuses a stale version.
     */
    suspend fun navigateNext() {
        AppLogger.d(TAG, "navigateNext")
        // The stored version goes to the server, which refuses a stale one; such a refusal arrives
        // as an Error event, not an exception.
        runNavigation(isCancelled = false) { currentStateVersion ->
            repository.moveNavigation(currentStateVersion)
        }
    }

    /**
     * Shared transition core used by [navigateNext], [navigateBack] and [reinitialize]:
     * calls [fetch] with the current state version, stores the new [ServerNavigationState],
     * emits any params and dispatches the next step.
     * On failure an [Error] for the current step is emitted instead.
     */
    private suspend fun runNavigation(
        isCancelled: Boolean,
        fetch: suspend (version: String?) -> Result<ServerNavigationState>,
    ) {
        // The previous state is captured before the request, so the StepCompleted that follows
        // names the step being left, not the new one.
        val prev = currentState
        val prevStep = prev?.step
        // The version is null when there is no state yet, for example when reinitialize runs
        // before initialize.
        val result = fetch(prev?.version)
        result.onFailure { error ->
            AppLogger.w(TAG, "Navigation error: ${error.message}", throwable = error)
            // The Error names the step the user is still on, mapped to its API type. When no state
            // exists yet, it names TYPE_UNKNOWN.
            val errorStepType = prevStep?.let { StepTypeMapper.toApiType(it.stepType).value }
                ?: "TYPE_UNKNOWN"
            mutableEvents.emit(Error(cause = error, idDocSetType = errorStepType))
            // The return leaves runNavigation itself, because onFailure is inline, so a failed
            // fetch never changes currentState or dispatches a step.
            return
        }
        // getOrThrow cannot throw here, because the failure case already returned.
        val next = result.getOrThrow()
        val prevStepType = prevStep?.stepType
        val nextStepType = next.step.stepType
        AppLogger.d(TAG, "navigate: success, from=$prevStepType to=$nextStepType, version=${next.version}")
        // The state is replaced before dispatch, so even if the new step turns out unsupported,
        // the next call sends the new version.
        currentState = next
        // Params come first, so collectors have them before the step's lifecycle and Navigate
        // events.
        next.params?.let { mutableEvents.emit(ParamsReceived(it)) }
        dispatchStep(previous = prev, next = next, isCancelled = isCancelled)
    }

    /**
     * Maps the server-emitted [SdkNavigationStep] to a [NavigationAction].
     */
    private fun toNavigationAction(step: SdkNavigationStep): NavigationAction {
        // This when is an expression without else, so a new step kind must get a branch here
        // before it compiles; the same holds for the nested when over typed data.
        return when (val stepType = step.stepType) {
            is TypedStepData -> {
                // One Document, built from the typed data, is shared by whichever presenter the
                // inner branch picks.
                val document = Document(stepType.toCommonModel())
                when (stepType) {
                    is ApplicantData -> OkNavigationEvent(SelectDocumentPresenter(document))
                    is EmailVerification -> OkNavigationEvent(EmailVerificationPresenter(document))
                    is PhoneVerification -> OkNavigationEvent(PhoneVerificationPresenter(document))
                    is Identity -> OkNavigationEvent(PhotoDocumentPresenter(document))
                    is Selfie -> {
                        // videoRequired "enabled" gives the video presenter and "photoRequired"
                        // the fallback presenter. Any other value gives the simple presenter.
                        when (stepType.videoRequired) {
                            "enabled" -> OkNavigationEvent(VideoDocumentPresenter(document))
                            "photoRequired" -> OkNavigationEvent(FallbackDocumentPresenter(document))
                            else -> OkNavigationEvent(SimpleDocumentPresenter(document))
                        }
                    }
                    is ProofOfResidence -> {
                        // A proof of residence that allows both manual and automatic handling gets
                        // the consent presenter; any other gets the plain one.
                        if (stepType.isManualAndAuto()) OkNavigationEvent(ConsentDocumentPresenter(document))
                        else OkNavigationEvent(PlainDocumentPresenter(document))
                    }
                    is Ekyc -> OkNavigationEvent(KycPresenter(document))
                    is ESign -> OkNavigationEvent(ESignPresenter(document))
                    is Questionnaire -> OkNavigationEvent(QuestionnairePresenter(document, stepType.questionnaireDefId))
                    // The payment method steps have no step kind of their own.
                    is UnknownData -> if (stepType.type.startsWith("PAYMENT_METHODS")) OkNavigationEvent(PaymentMethodsPresenter(document))
                        else UnsupportedStep(stepType)
                }
            }
            is VideoIdentStep -> {
                // The optional module is detected by whether its class can be found by name at
                // runtime. Without it, the step becomes OptionalModuleNotFound instead of a
                // presenter.
                if (!ClassUtils.isClassPresent(VideoIdentClass)) {
                    OptionalModuleNotFound(stepType)
                } else {
                    OkNavigationEvent(
                        VideoIdentPresenter(emptyList())
                    )
                }
            }
            is ResultStep -> {
                // A result step is shown as a fixed selfie document, whatever the step itself
                // carries.
                val selfieDoc = Document(com.ixrevan.sns.internal.features.data.model.common.DocumentType("SELFIE"))
                OkNavigationEvent(SimpleDocumentPresenter(selfieDoc))
            }
            is AgreementStep -> OkNavigationEvent(AgreementPresenter)
            is ProcessingStep -> OkNavigationEvent(WaitingPresenter)
            is VerificationInProgressStep -> OkNavigationEvent(WaitingPresenter)
            is ErrorStep -> OkNavigationEvent(WaitingPresenter)
            is IdleStep -> OkNavigationEvent(SharedFlowAdapter(step.data.restriction ?: RestrictionDto()))
            is DocumentStep -> UnsupportedStep(stepType)
            // The steps that the server names and the original mapping lacked: welcome and the
            // completed verification are status steps, a welcome with agreement is the agreement.
            is WelcomeStep -> OkNavigationEvent(WaitingPresenter)
            is VerificationCompletedStep -> OkNavigationEvent(WaitingPresenter)
            is RestrictedAccessStep -> OkNavigationEvent(SharedFlowAdapter(step.data.restriction ?: RestrictionDto()))
            is WelcomeWithAgreementStep -> OkNavigationEvent(AgreementPresenter)
            is ReusableKycAgreementStep -> UnsupportedStep(stepType)
            is QuestionnaireStep -> UnsupportedStep(stepType)
            is UnknownStep -> UnsupportedStep(stepType)
        }
    }

    /**
     * Emits step lifecycle events and navigates to the next step,
     * or emits an [Error] when the next step can't be shown.
     */
    private suspend fun dispatchStep(
        previous: ServerNavigationState?,
        next: ServerNavigationState,
        isCancelled: Boolean
    ) {
        // When the action is OkNavigationEvent, the order is fixed: StepCompleted for the left
        // step, then StepInitiated, then Navigate. For example, going back from a selfie step to
        // an identity step emits StepCompleted with isCancelled true, then StepInitiated, then
        // Navigate with a PhotoDocumentPresenter. A NavigationError emits only Error, with no
        // lifecycle events, while currentState already points at the new step.
        when (val action = toNavigationAction(next.step)) {
            is OkNavigationEvent -> {
                // levelName comes from the previous state's applicant review, and is null when
                // that state or its review is absent.
                notifyStepCompleted(previous?.step, previous?.applicantReview?.levelName, isCancelled)
                notifyStepInitiated(next.step)
                mutableEvents.emit(Navigate(action.action))
            }
            is NavigationError -> {
                // The Error names the step type carried by the action, mapped to its API form,
                // rather than the previous step as in runNavigation.
                val errorStepType = StepTypeMapper.toApiType(action.type).value
                mutableEvents.emit(Error(cause = action.toException(), idDocSetType = errorStepType))
            }
        }
    }

    /**
     * Goes back to the previous step. isCancelled = true marks the left step's StepCompleted as
     * cancelled.
     */
    suspend fun navigateBack() {
        AppLogger.d(TAG, "navigateBack")
        // The stored version goes to resetNavigation, and isCancelled marks the StepCompleted for
        // the step being left.
        runNavigation(isCancelled = true) { currentStateVersion ->
            repository.resetNavigation(currentStateVersion)
        }
    }

    private companion object {

        const val TAG = "ServerNavigationRouter"
        /**
         * Only the presence of a class with this name is checked; nothing from the class is used.
         */
        const val VideoIdentClass = "com.ixrevan.sns.videoident.BuildConfig"
    }

    /** Reason for re-initializing navigation. */
    enum class ReinitReason {
        /**
         * These values only feed the log line in reinitialize and do not change its behaviour.
         */
        ExpiredToken, TokenRenewalError, LevelChanged, RestrictionPassed
    }
}
