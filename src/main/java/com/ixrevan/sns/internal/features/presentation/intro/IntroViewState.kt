/*
 * Holds the intro screen state: the step it describes and that step's string data.
 */
package com.ixrevan.sns.internal.features.presentation.intro

import com.ixrevan.sns.core.presentation.base.ViewState
import com.ixrevan.sns.internal.core.presentation.intro.StepInfo

internal data class IntroViewState(
    val stepInfo: StepInfo,
    val data: Map<*, *>
) : ViewState
