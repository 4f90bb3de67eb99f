package com.ixrevan.sns.internal.core.presentation.screen.base

/** What the instructions of a step resolve to: Show, Failure, or NoNavigation (nothing to show). */
internal sealed interface InstructionResult

internal data object NoNavigation : InstructionResult

/** A view state that carries a screen stack (ViewState). */
internal interface ScreenViewState
