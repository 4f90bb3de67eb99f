package com.ixrevan.sns.internal.features.domain.navigation.model

import com.ixrevan.sns.internal.features.data.model.common.DocumentType
import com.ixrevan.sns.internal.features.data.model.common.remote.response.RestrictionDto

/**
 * A step of the server navigation: a fixed step kind, or a document step carrying its type.
 */
sealed interface NavigationStep

/**
 * A step that carries an idDocSet type.
 */
internal sealed interface TypedStepData : NavigationStep {
    val type: String

    fun toCommonModel(): DocumentType
}

/**
 * What a step brings besides its kind: the restriction of a restricted-access step.
 */
data class NavigationStepData(
    val restriction: RestrictionDto? = null,
)

data object AgreementStep : NavigationStep
data object ReusableKycAgreementStep : NavigationStep
data object RestrictedAccessStep : NavigationStep
data object VerificationCompletedStep : NavigationStep
data object WelcomeStep : NavigationStep
data object WelcomeWithAgreementStep : NavigationStep
data object VideoIdentStep : NavigationStep
data object VerificationInProgressStep : NavigationStep
data object ResultStep : NavigationStep
data object QuestionnaireStep : NavigationStep
data object DocumentStep : NavigationStep
data object ProcessingStep : NavigationStep
data object ErrorStep : NavigationStep
data object IdleStep : NavigationStep
