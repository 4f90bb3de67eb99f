/*
 * Drives the confirmation step for one identifier, held in code. On first attach it asks for a
 * code unless the host's latest attempt is already a code request for that identifier, and
 * handleStatus turns a CodeResponse status into a result reported to the host. Screen state
 * combines the host's countdown for the identifier, the host's latest attempt and a local message.
 * A wrong code sets that message and, one second later, sends CodeInputReset through sharedEvents.
 * The code casts host to VerificationHostViewModel for its countdown, router and event dispatcher,
 * so host must be one.
 */
package com.ixrevan.sns.internal.features.presentation.verification2.code

import androidx.lifecycle.viewModelScope
import com.ixrevan.sns.core.presentation.base.BaseHolder
import com.ixrevan.sns.core.presentation.base.BaseViewModel
import com.ixrevan.sns.core.presentation.base.ViewEvent
import com.ixrevan.sns.core.presentation.base.ViewModelConfig
import com.ixrevan.sns.internal.features.data.model.common.ValidationIdentifierType
import com.ixrevan.sns.internal.features.data.model.common.remote.response.CodeResponse
import com.ixrevan.sns.internal.features.data.model.common.remote.response.Status
import com.ixrevan.sns.internal.features.data.repository.common.CommonDataSource
import com.ixrevan.sns.internal.features.data.repository.dynamic.DynamicDataSource
import com.ixrevan.sns.internal.features.domain.ApplicantRepositoryUseCase
import com.ixrevan.sns.internal.features.domain.GetDataUseCase
import com.ixrevan.sns.internal.features.presentation.verification2.host.CodeRequested
import com.ixrevan.sns.internal.features.presentation.verification2.host.HostState
import com.ixrevan.sns.internal.features.presentation.verification2.host.HostStringFlow
import com.ixrevan.sns.internal.features.presentation.verification2.host.Rejected
import com.ixrevan.sns.internal.features.presentation.verification2.host.VerificationHostViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch

/**
 * code is the identifier being confirmed, not a typed code: it is compared with the requested
 * identifier and passed to requestCode as the identifier.
 */
internal class ConfirmationCodeViewModel(
    val host: CodeParentViewModel,
    val code: String,
    val identifierType: ValidationIdentifierType,
    val useCase: ApplicantRepositoryUseCase,
    val repository: GetDataUseCase,
    cds: CommonDataSource,
    dr: DynamicDataSource
) : BaseViewModel<ViewState>(cds, dr, ViewModelConfig(3)) {

    /**
     * Holds the screen's current message; it starts at null so the combine below can emit before
     * any message is set.
     */
    val messageState = MutableStateFlow<CharSequence?>(null)
    override fun buildViewStateFlow(baseHolder: BaseHolder): Flow<ViewState> {
        // combine emits only after all three flows have produced a value, then again on each later
        // emission from any of them. hostState is cast to HostState?, so the attempt flow must
        // emit a HostState or null.
        return combine(
            (host as VerificationHostViewModel).countdownKeeper.observeCountdown(code),
            HostStringFlow(host.router.latestAttemptFlow, code),
            messageState
        ) { countDown, hostState, message ->
            ConfirmationCodeStateLambda(countDown, hostState as HostState?, message, this, baseHolder)
        }
    }

    override fun onFirstAttach() {
        super.onFirstAttach()

        // A code has already been requested for this identifier
        val requestedCode = ((host as VerificationHostViewModel).router.latestAttempt as? CodeRequested)
        // Because code is trimmed, a code of " x " matches a requested identifier "x" and skips
        // the request.
        if (requestedCode?.identifier == code.trim()) {
            return
        } else {
            val type = identifierType.type
            // A blank code or blank identifier type means no progress indicator and no request.
            if (code.isNotBlank() && type.isNotBlank()) {
                showProgress(true)
                // Progress is shown before the request starts on the IO dispatcher, and the
                // request is cancelled with viewModelScope.
                viewModelScope.launch(Dispatchers.IO) {
                    requestCode(
                        code,
                        type
                    )
                }
            }
        }
    }

    suspend fun requestCode(identifier: String, type: String) =
        RequestCodeCoroutine.RequestCodeCoroutine(this, this, type, identifier)

    /** Checks [code] against the confirmation [verificationId] of the requested code. */
    suspend fun checkCode(verificationId: String, code: String) =
        CheckCodeCoroutine.CheckCodeCoroutine(this, this, verificationId, code)

    /**
     * response.status is compared with each Status entry's value, and any status other than the
     * VERIFIED or REJECTED value is treated as a wrong code.
     */
    suspend fun handleStatus(response: CodeResponse) {
        when (response.status) {
            Status.VERIFIED.value -> {
                (host as VerificationHostViewModel).eventDispatcher.markVerified(code)
                host.handleCodeResult(CodeVerifiedState)
            }
            Status.REJECTED.value -> {
                (host as VerificationHostViewModel).apply {
                    // Rejected(code) is stored under the attempt delegate's key before the host
                    // receives CodeRejectedState.
                    router.attemptDelegate.handle[router.attemptDelegate.key] = Rejected(code)
                    handleCodeResult(CodeRejectedState)
                }
            }
            else -> {
                // The host goes back to CodeSentState. A missing string becomes an empty message
                // through orEmpty, and this call stays suspended for the message's one-second
                // delay.
                host.handleCodeResult(CodeSentState)
                showTemporaryMessage(getString("sns_confirmation_code_isNotValid").orEmpty())
            }
        }
    }

    /**
     * The message is published at once and the reset event follows after 1000 ms, so the caller
     * stays suspended for that time.
     */
    suspend fun showTemporaryMessage(message: CharSequence) {
        messageState.value = message
        delay(1000)
        codeEvents.emit(CodeInputReset)
    }

    /**
     * There is no replay and there are five extra buffer slots: emit does not suspend while slower
     * collectors leave room, and events emitted with no collector are lost.
     */
    private val codeEvents = MutableSharedFlow<ViewEvent>(extraBufferCapacity = 5)

    val sharedEvents: SharedFlow<ViewEvent> = codeEvents.asSharedFlow()
}

/** After a wrong code: the screen clears the code and waits for a new one. */
internal data object CodeInputReset : ViewEvent
