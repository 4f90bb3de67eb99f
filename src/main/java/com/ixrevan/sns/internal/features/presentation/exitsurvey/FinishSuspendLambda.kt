package com.ixrevan.sns.internal.features.presentation.exitsurvey

import com.ixrevan.sns.internal.core.common.FinishEvent
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.update

/**
 * Switches to the thank-you state with the selected reasons, then finishes the flow after two seconds.
 */
internal fun ExitSurveyViewModel.showSuccessAndFinish(): suspend CoroutineScope.() -> Unit = {
    stateFlow.update { SuccessState(getString("sns_exit_survey_thanks"), selectedOptions) }
    finish(FinishEvent(), delay = TimeUnit.SECONDS.toMillis(2L))
}
