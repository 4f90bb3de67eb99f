package com.ixrevan.sns.internal.features.presentation.main.navigation

import com.ixrevan.sns.core.data.model.SNSGeneralException

/** The exceptions that navigation errors are reported with. */
internal object NavigationErrors {
    fun toException(error: NavigationError): Exception = when (error) {
        is UnsupportedStep -> SNSGeneralException("Unsupported step: ${error.type}")
        is OptionalModuleNotFound -> SNSGeneralException("The module of step ${error.type} is not in the app")
    }

    /** A step whose screen isn't in this build. */
    fun noScreen(stepName: String): Exception = SNSGeneralException("No screen for step $stepName")
}
