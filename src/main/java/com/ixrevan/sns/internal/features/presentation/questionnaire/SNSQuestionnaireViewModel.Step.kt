package com.ixrevan.sns.internal.features.presentation.questionnaire

/**
 * Private at top level, so only this file can use it.
 */
private enum class Step {

    INIT,
    PAGE,
    CHANGE_PAGE;
}
