package com.ixrevan.sns.internal.features.presentation.exitsurvey

import com.ixrevan.sns.core.presentation.base.ViewIntent

/** The exit survey's states: the reasons shown (ShowingState), then the thanks (SuccessState). */
internal abstract class ExitSurveyState {
    /** Before the options are loaded. */
    object CancelledEvent : ExitSurveyState()
}

/** The survey's buttons. */
internal sealed class ExitSurveyIntent : ViewIntent {
    object ContinueIntent : ExitSurveyIntent()

    object SkipIntent : ExitSurveyIntent()
}
