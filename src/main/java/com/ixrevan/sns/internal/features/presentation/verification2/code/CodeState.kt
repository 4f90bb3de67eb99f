package com.ixrevan.sns.internal.features.presentation.verification2.code

/**
 * What a code screen reports to its host (CodeParentViewModel.handleCodeResult): the request failed
 * (FailedCodeState), the code was sent or is to be entered again, verified, or rejected.
 */
sealed interface CodeState

data object CodeSentState : CodeState

data object CodeVerifiedState : CodeState

data object CodeRejectedState : CodeState

/** The view model of the screen that hosts a code screen. */
internal interface CodeParentViewModel {
    fun handleCodeResult(codeState: CodeState)
}
