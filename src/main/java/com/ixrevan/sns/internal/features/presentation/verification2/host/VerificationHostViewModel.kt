/*
 * Runs the email or phone verification flow as a stack of screens. The identifier type picks the
 * root screen, the type given to each CodeInput and documentType. Submitting a phone or email
 * turns progress on and pushes a CodeInput. handleCodeResult then maps each CodeState to a
 * back-stack change and turns progress off for sent and rejected codes. Progress changes and
 * outcome events go through eventDispatcher, which calls back into this view model's showProgress
 * and fireEvent.
 */
package com.ixrevan.sns.internal.features.presentation.verification2.host

import androidx.lifecycle.SavedStateHandle
import com.ixrevan.sns.internal.core.common.FinishReason
import com.ixrevan.sns.internal.core.common.FinishReasons
import com.ixrevan.sns.internal.core.presentation.screen.base.ScreenViewModel
import com.ixrevan.sns.internal.core.presentation.screen.navigation.CodeInput
import com.ixrevan.sns.internal.core.presentation.screen.navigation.EmailNavigation
import com.ixrevan.sns.internal.core.presentation.screen.navigation.PhoneNavigation
import com.ixrevan.sns.internal.core.presentation.screen.navigation.ResultNavigation
import com.ixrevan.sns.internal.features.data.model.common.ValidationIdentifierType
import com.ixrevan.sns.internal.features.data.repository.common.CommonDataSource
import com.ixrevan.sns.internal.features.data.repository.dynamic.DynamicDataSource
import com.ixrevan.sns.internal.features.presentation.main.instructions.InstructionsResolver
import com.ixrevan.sns.internal.features.presentation.verification.CountdownKeeper
import com.ixrevan.sns.internal.features.presentation.verification2.code.CodeParentViewModel
import com.ixrevan.sns.internal.features.presentation.verification2.code.CodeRejectedState
import com.ixrevan.sns.internal.features.presentation.verification2.code.CodeSentState
import com.ixrevan.sns.internal.features.presentation.verification2.code.CodeState
import com.ixrevan.sns.internal.features.presentation.verification2.code.CodeVerifiedState
import com.ixrevan.sns.internal.features.presentation.verification2.code.FailedCodeState
import com.ixrevan.sns.internal.features.presentation.verification2.email.EmailParentViewModel
import com.ixrevan.sns.internal.features.presentation.verification2.phone.PhoneParentViewModel
import com.ixrevan.sns.internal.features.presentation.verification2.status.StatusParentViewModel
import com.ixrevan.sns.internal.log.AppLogger
import com.ixrevan.sns.internal.log.LogTags

/**
 * identifierType is read on every submit and code result, and embedded only feeds
 * skipInstructions. sendCodeImmediately, countdownKeeper and stateHolder are only stored here.
 */
internal class VerificationHostViewModel(
    internal val identifierType: ValidationIdentifierType,
    internal val embedded: Boolean,
    internal val sendCodeImmediately: Boolean,
    internal val countdownKeeper: CountdownKeeper,
    internal val stateHolder: HostStateHolder,
    commonDataSource: CommonDataSource,
    dynamicRepository: DynamicDataSource,
    handle: SavedStateHandle,
    instructionsResolver: InstructionsResolver
) : ScreenViewModel(
    commonDataSource = commonDataSource,
    dynamicRepository = dynamicRepository,
    savedState = handle,
    rootScreen = when (identifierType) {
        /**
         * A when used as a value must cover every enum entry, so a new ValidationIdentifierType
         * will not compile until it is handled here and in the other type switches below.
         */
        ValidationIdentifierType.EMAIL -> EmailNavigation
        ValidationIdentifierType.PHONE -> PhoneNavigation
    },
    instructionsProcessor = instructionsResolver,
), EmailParentViewModel, PhoneParentViewModel, CodeParentViewModel, StatusParentViewModel {

    internal var codeSent = false

    /** An embedded verification (inside another step) shows no instructions of its own. */
    internal val skipInstructions: Boolean get() = embedded

    // Built during construction around this view model, and its handlers call back into its
    // showProgress and fireEvent.
    internal val eventDispatcher = HostEventDispatcher(this)

    /** The last code request's outcome, as the screens name it. */
    val router: HostStateHolder get() = stateHolder

    override fun onFinishCalled(reason: FinishReason): Boolean {
        // Cancelling while the stack holds at most one screen also reports Cancelled. The normal
        // finish handling still runs afterwards and supplies the return value.
        if (reason == FinishReasons.Cancel && backStack.getScreens().size <= 1) {
            fireEvent(HostEvent.Cancelled)
        }
        return super.onFinishCalled(reason)
    }

    // FailedCodeState logs the error and puts the entry screen in place of the top screen.
    // CodeRejectedState hides progress and swaps the top screen for a failed result.
    // CodeVerifiedState pushes a successful result. CodeSentState only hides progress.
    override fun handleCodeResult(codeState: CodeState) {
        when (codeState) {
            is FailedCodeState -> {
                AppLogger.e(LogTags.tag(this), "Code request failed", codeState.error)
                backStack.replaceTop(
                    when (identifierType) {
                        ValidationIdentifierType.EMAIL -> EmailNavigation
                        ValidationIdentifierType.PHONE -> PhoneNavigation
                    }
                )
            }
            is CodeRejectedState -> {
                eventDispatcher.handleRequestState(RequestState.Loaded)
                // The failed result replaces the top screen, whereas a verified code pushes its
                // result above it.
                backStack.replaceTop(ResultNavigation(false, identifierType))
            }
            is CodeVerifiedState -> {
                backStack.push(ResultNavigation(true, identifierType))
            }
            is CodeSentState -> {
                eventDispatcher.handleRequestState(RequestState.Loaded)
            }
        }
    }

    override fun submitPhone(phone: String) {
        // Only a missing leading plus is added: 15551234567 becomes +15551234567, +4420 stays as
        // it is, and an empty string becomes +. Spaces are not trimmed.
        val phoneNumber = phone.let {
            if (!it.startsWith("+")) "+$it" else it
        }

        // Progress is turned on before the push and stays on until handleCodeResult receives a
        // CodeSentState or a CodeRejectedState.
        eventDispatcher.handleRequestState(RequestState.Loading)
        backStack.push(CodeInput(phoneNumber, identifierType))
    }

    /** A code is requested for [email] on the code screen. */
    override fun submitEmail(email: String) {
        // Unlike a phone number, the email goes to CodeInput exactly as typed.
        eventDispatcher.handleRequestState(RequestState.Loading)
        backStack.push(CodeInput(email, identifierType))
    }

    // These are the same strings the fragment returns from idDocSetType for each identifier type.
    override val documentType: String
        get() = when (identifierType) {
            ValidationIdentifierType.EMAIL -> "EMAIL_VERIFICATION"
            ValidationIdentifierType.PHONE -> "PHONE_VERIFICATION"
        }
}
