package com.ixrevan.sns.internal.features.presentation.exitsurvey

import com.ixrevan.sns.internal.core.common.FinishArgs
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/**
 * Switches to the thank-you state with the selected reasons, then finishes the flow after two seconds.
 */
internal fun ExitSurveyViewModel.showSuccessAndFinish(): suspend CoroutineScope.() -> Unit = {
    surveyState.value = SuccessState(getString("sns_exit_survey_thanks"), selectedOptions)
    delay(TimeUnit.SECONDS.toMillis(2L))
    finish(FinishArgs())
}
