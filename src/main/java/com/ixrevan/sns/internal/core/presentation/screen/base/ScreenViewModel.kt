/*
 * Drives a stack of navigation screens for the verification host, which every instance is cast to,
 * so any subclass other than VerificationHostViewModel throws ClassCastException. On first attach
 * with an empty stack, a coroutine runs resolveNavigation, which pushes an instructions screen or
 * the root screen, or raises an error. buildViewStateFlow may request a phone code once and then
 * exposes the stack's screen flow as view state. Back presses pop screens until one remains, and
 * popScreen refills an emptied stack with the root screen.
 */
package com.ixrevan.sns.internal.core.presentation.screen.base

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.ixrevan.sns.core.presentation.base.BaseHolder
import com.ixrevan.sns.core.presentation.base.BaseViewModel
import com.ixrevan.sns.core.presentation.base.ViewModelConfig
import com.ixrevan.sns.internal.core.common.FinishReason
import com.ixrevan.sns.internal.core.common.FinishReasons
import com.ixrevan.sns.internal.core.presentation.intro.IntroScene
import com.ixrevan.sns.internal.core.presentation.screen.navigation.ScreenNavigation
import com.ixrevan.sns.internal.features.data.model.common.QuestionnaireDetails
import com.ixrevan.sns.internal.features.data.model.common.ValidationIdentifierType
import com.ixrevan.sns.internal.features.data.repository.common.CommonDataSource
import com.ixrevan.sns.internal.features.data.repository.dynamic.DynamicDataSource
import com.ixrevan.sns.internal.features.presentation.intro.IntroCallback
import com.ixrevan.sns.internal.features.presentation.main.instructions.InstructionsResolver
import com.ixrevan.sns.internal.features.presentation.verification2.host.HostFlow
import com.ixrevan.sns.internal.features.presentation.verification2.host.VerificationHostViewModel
import com.ixrevan.sns.internal.log.AppLogger
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

internal abstract class ScreenViewModel(
    commonDataSource: CommonDataSource, dynamicRepository: DynamicDataSource, savedState: SavedStateHandle,
    private val rootScreen: ScreenNavigation?,
    internal val instructionsProcessor: InstructionsResolver
) :
    BaseViewModel<ViewState>(commonDataSource, dynamicRepository, ViewModelConfig(3)), IntroCallback {

    internal val backStack = ScreenStack(savedState)

    internal suspend fun resolveNavigation() {
        // Verification-specific state is kept by the host view model.
        val host = this as VerificationHostViewModel
        // Skipping instructions leaves q null, which resolves to NoNavigation and pushes the root
        // screen.
        val q = if (host.skipInstructions) {
            null
        } else {
            // The when covers both identifier types, so every non-skipped path builds a
            // questionnaire for the confirmation scene.
            val stepType = when (host.identifierType) {
                ValidationIdentifierType.EMAIL -> "EMAIL_VERIFICATION"
                ValidationIdentifierType.PHONE -> "PHONE_VERIFICATION"
            }
            QuestionnaireDetails(stepType, IntroScene.CONFIRMATION.sceneName)
        }
        val instructions = if (q == null) {
            NoNavigation
        } else {
            // first() suspends until dataFlow emits once, and a null resolution falls back to
            // NoNavigation.
            ScreenInstructions.resolveInstruction(instructionsProcessor, dataFlow.first(), q) ?: NoNavigation
        }
        when (instructions) {
            is Show -> backStack.push(instructions.screen)
            is Failure -> throwError(instructions.error.exception ?: IllegalStateException(instructions.error.message), instructions.idDocSetType)
            // With no root screen, nothing is pushed and the stack stays empty.
            NoNavigation -> rootScreen?.let { backStack.push(it) }
        }
    }

    final override fun buildViewStateFlow(holder: BaseHolder): Flow<Any> {
        val host = this as VerificationHostViewModel
        val applicant = holder.applicant
        val phone = applicant?.phoneNumber()
        // codeSent is set before submitPhone, so rebuilding the flow never requests the code a
        // second time.
        if (host.sendCodeImmediately && !host.codeSent && !phone.isNullOrBlank()) {
            AppLogger.i("VerificationStepHostViewModel", "Requesting phone number code immediately...")
            host.codeSent = true
            host.submitPhone(phone)
        }

        return FlowAdapter(HostFlow(host.backStack.screensFlow))
    }

    override fun popScreen() {
        @Suppress("UNCHECKED_CAST")
        backStack.update { screens -> popWithRoot(screens as List<ScreenNavigation>) }
    }

    /**
     * For example, [A, B] becomes [A], while [A] becomes [root] when a root screen exists and []
     * when it does not.
     */
    private fun popWithRoot(screens: List<ScreenNavigation>): List<ScreenNavigation> {
        val newStack = screens.dropLast(1)
        return if (newStack.isEmpty() && rootScreen != null) newStack + rootScreen else newStack
    }

    /**
     * Returning true lets the finish proceed. For BACK with two or more screens, one is popped and
     * false keeps the screen open; with one or none, it finishes.
     */
    override fun onFinishCalled(reason: FinishReason): Boolean {
        if (reason != FinishReasons.BACK) return true

        val screens = backStack.getScreens()
        if (screens.size > 1) {
            backStack.pop()
            return false
        }

        return true
    }

    final override fun onFirstAttach() {
        super.onFirstAttach()

        // Resolution only runs when the stack holds no screens, so a stack that already has
        // screens is not overwritten.
        if (backStack.getScreens().isEmpty()) {
            viewModelScope.launch { resolveNavigation() }
        }
    }
}
