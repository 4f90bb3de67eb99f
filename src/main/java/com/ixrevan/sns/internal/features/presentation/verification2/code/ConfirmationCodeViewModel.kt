package com.ixrevan.sns.internal.features.presentation.verification2.code

import androidx.lifecycle.viewModelScope
import com.ixrevan.sns.core.presentation.base.BaseHolder
import com.ixrevan.sns.core.presentation.base.BaseViewModel3
import com.ixrevan.sns.core.presentation.base.ViewModelConfig
import com.ixrevan.sns.internal.features.data.model.common.ValidationIdentifierType
import com.ixrevan.sns.internal.features.data.model.common.remote.response.CodeResponse
import com.ixrevan.sns.internal.features.data.model.common.remote.response.Status
import com.ixrevan.sns.internal.features.data.repository.common.CommonDataSource
import com.ixrevan.sns.internal.features.data.repository.dynamic.DynamicRepository2
import com.ixrevan.sns.internal.features.domain.ApplicantRepositoryUseCase
import com.ixrevan.sns.internal.features.domain.GetDataUseCase
import com.ixrevan.sns.internal.features.presentation.verification2.host.CodeRequested
import com.ixrevan.sns.internal.features.presentation.verification2.host.HostStringFlow
import com.ixrevan.sns.internal.features.presentation.verification2.host.Rejected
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
 * Drives the code screen for one identifier, given as code; each result goes to host, not handled
 * here.
 */
internal class ConfirmationCodeViewModel(
    private val host: CodeParentViewModel,
    private val code: String,
    private val identifierType: ValidationIdentifierType,
    private val us: ApplicantRepositoryUseCase,
    private val gdu: GetDataUseCase,
    cds: CommonDataSource,
    dr: DynamicRepository2
) : BaseViewModel3<CodeState>(cds, dr, ViewModelConfig(3)) {

    private val messageState = MutableStateFlow<CharSequence?>(null)
    /**
     * Re-emits whenever any source changes; combine emits nothing until all three sources have
     * emitted once.
     */
    override fun buildViewStateFlow(baseHolder: BaseHolder): Flow<CodeState> {
        return combine(
            host.eventDispatcher.observe(code),
            HostStringFlow(host.router.hostState, code),
            messageState
        ) { codeState, hostMessage, message ->
            CodeState(baseHolder, codeState, hostMessage, message)
        }
    }

    override fun onFirstAttach() {
        super.onFirstAttach()

        // A code has already been requested for this identifier
        val requestedCode = (host.router.hostState.value as? CodeRequested)
        // Compares against the trimmed code, so padding whitespace still matches an earlier
        // request and no second one is sent.
        if (requestedCode?.identifier == code.trim()) {
            return
        } else {
            val type = identifierType.type
            // With a blank code or blank type, no request is made and no progress is shown.
            if (code.isNotBlank() && type.isNotBlank()) {
                showProgress(true)
                // Runs in viewModelScope on IO, so clearing the view model cancels the request.
                viewModelScope.launch(Dispatchers.IO) {
                    RequestCodeCoroutine(
                        code,
                        type
                    )
                }
            }
        }
    }

    /**
     * Any status other than verified or rejected, unknown values included, counts as an invalid
     * code and lets the user retry.
     */
    suspend fun handleStatus(response: CodeResponse) {
        when (response.status) {
            Status.VERIFIED.value -> {
                host.eventDispatcher.markVerified(code)
                host.handleCodeResult(VerifiedEvent)
            }
            Status.REJECTED.value -> {
                host.apply {
                    // The rejection is stored under the attempt key before handleCodeResult runs.
                    router.attemptDelegate.handle[router.attemptDelegate.key] = Rejected(code)
                    handleCodeResult(RequestPermissionsEvent)
                }
            }
            else -> {
                host.handleCodeResult(RetryEvent)
                showTemporaryMessage(getString("sns_confirmation_code_isNotValid"))
            }
        }
    }

    /**
     * The message stays set for one second before the event is emitted; it is not cleared here.
     */
    private suspend fun showTemporaryMessage(message: CharSequence) {
        messageState.value = message
        delay(1000)
        eventFlow.emit(ViewEvent)
    }

    /**
     * Up to five events buffer without suspending the emitter; with no collector, emissions are
     * dropped.
     */
    private val eventFlow = MutableSharedFlow<ViewEvent>(extraBufferCapacity = 5)

    val sharedEvents: SharedFlow<ViewEvent> = eventFlow.asSharedFlow()
}
