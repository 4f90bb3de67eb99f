/*
 * Converts a NavigationStep to a DocumentType, delegating for typed steps and otherwise using
 * fixed type strings.
 */
package com.ixrevan.sns.internal.features.domain.navigation.model

import com.ixrevan.sns.internal.features.data.model.common.DocumentType

object StepTypeMapper {
fun toApiType(step: NavigationStep): DocumentType {
    // There is no else branch, so each new NavigationStep subtype must be placed in a branch here.
    return when (step) {
        is TypedStepData -> {
            step.toCommonModel()
        }

        VideoIdentStep -> {
            DocumentType("VIDEO_IDENT")
        }

        DocumentStep,
        ProcessingStep,
        QuestionnaireStep,
        ReusableKycAgreementStep,
        ResultStep,
        AgreementStep,
        WelcomeStep,
        WelcomeWithAgreementStep,
        RestrictedAccessStep,
        VerificationCompletedStep,
        VerificationInProgressStep,
        ErrorStep,
        IdleStep,
        is UnknownStep,
        -> {
            // UnknownStep("X") also lands here, so "X" is dropped.
            DocumentType("TYPE_UNKNOWN")
        }
    }
}
}
