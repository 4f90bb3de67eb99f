package com.ixrevan.sns.internal.features.presentation.prooface.session

/** How the init phase with the server ended. */
sealed interface InitPhaseResult

data class InitSuccess(val params: SessionParams) : InitPhaseResult

data object InitFailure : InitPhaseResult

/** The state of a phase that shows nothing yet. */
data object IdleState
