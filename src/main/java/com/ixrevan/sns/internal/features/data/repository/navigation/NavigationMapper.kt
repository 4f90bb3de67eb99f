package com.ixrevan.sns.internal.features.data.repository.navigation

import com.ixrevan.sns.internal.features.domain.navigation.model.AgreementStep
import com.ixrevan.sns.internal.features.domain.navigation.model.ApplicantData
import com.ixrevan.sns.internal.features.domain.navigation.model.ApplicantReview
import com.ixrevan.sns.internal.features.domain.navigation.model.ESign
import com.ixrevan.sns.internal.features.domain.navigation.model.EmailVerification
import com.ixrevan.sns.internal.features.domain.navigation.model.Ekyc
import com.ixrevan.sns.internal.features.domain.navigation.model.Identity
import com.ixrevan.sns.internal.features.domain.navigation.model.NavigationStepData
import com.ixrevan.sns.internal.features.domain.navigation.model.PhoneVerification
import com.ixrevan.sns.internal.features.domain.navigation.model.ProofOfResidence
import com.ixrevan.sns.internal.features.domain.navigation.model.Questionnaire
import com.ixrevan.sns.internal.features.domain.navigation.model.QuestionnaireStep
import com.ixrevan.sns.internal.features.domain.navigation.model.RestrictedAccessStep
import com.ixrevan.sns.internal.features.domain.navigation.model.ReusableKycAgreementStep
import com.ixrevan.sns.internal.features.domain.navigation.model.ResultStep
import com.ixrevan.sns.internal.features.domain.navigation.model.Selfie
import com.ixrevan.sns.internal.features.domain.navigation.model.SdkNavigation
import com.ixrevan.sns.internal.features.domain.navigation.model.SdkNavigationStep
import com.ixrevan.sns.internal.features.domain.navigation.model.SdkParams
import com.ixrevan.sns.internal.features.domain.navigation.model.ServerNavigationState
import com.ixrevan.sns.internal.features.domain.navigation.model.UnknownData
import com.ixrevan.sns.internal.features.domain.navigation.model.UnknownStep
import com.ixrevan.sns.internal.features.domain.navigation.model.VerificationCompletedStep
import com.ixrevan.sns.internal.features.domain.navigation.model.VerificationInProgressStep
import com.ixrevan.sns.internal.features.domain.navigation.model.VideoIdentStep
import com.ixrevan.sns.internal.features.domain.navigation.model.WelcomeStep
import com.ixrevan.sns.internal.features.domain.navigation.model.WelcomeWithAgreementStep

internal class NavigationMapper {

    /**
     * Unrecognized step strings do not fail the mapping: they become UnknownStep or UnknownData
     * carrying the raw string, so callers must handle those kinds.
     */
    fun toDomain(dto: ServerNavigationStateDto): ServerNavigationState {
        // Each flag is compared with true, so a missing flag counts as false; for example,
        // canGoBack = null gives a navigation that cannot go back. The arguments are positional in
        // the order back, forward, skip and must match SdkNavigation's parameter order.
        val navigation = SdkNavigation(
            dto.navigation.canGoBack == true,
            dto.navigation.canGoForward == true,
            dto.navigation.canSkip == true,
        )
        val stepDto = dto.step
        // Any value not listed here, such as a new server step kind, becomes UnknownStep holding
        // the raw stepType.
        val step = when (stepDto.stepType) {
            "agreement" -> AgreementStep
            "reusableKycAgreement" -> ReusableKycAgreementStep
            "restrictedAccess" -> RestrictedAccessStep
            "verificationCompleted" -> VerificationCompletedStep

            "welcome" -> WelcomeStep
            "welcomeWithAgreement" -> WelcomeWithAgreementStep

            "videoIdent" -> VideoIdentStep

            "verificationInProgress" -> VerificationInProgressStep
            "reusableKyc2fa" -> ResultStep
            "resubmissionOverview" -> QuestionnaireStep

            // The document step kind is picked by the prefix of its idDocSet type
            "idDocSet" -> run {
                // A missing idDocSetType ends the run block early with a fixed UnknownStep marker,
                // so no document kind is built without a type.
                val type = stepDto.idDocSetType ?: return@run UnknownStep("idDocSet:null")
                // When idDocSet is absent, all three details are null and the kinds below receive
                // null.
                val questionnaireDefId = stepDto.idDocSet?.questionnaireDefId
                val videoRequired = stepDto.idDocSet?.videoRequired
                val captureMode = stepDto.idDocSet?.captureMode
                // The first matching prefix wins. None of these prefixes is a prefix of another,
                // so their order does not matter now, but a new prefix that overlaps an existing
                // one must come before the shorter one. For example, "IDENTITY_2" yields Identity,
                // while a type with an unlisted prefix yields UnknownData with the whole type.
                when {
                    type.startsWith("APPLICANT_DATA") -> ApplicantData(type)
                    type.startsWith("EMAIL_VERIFICATION") -> EmailVerification(type)
                    type.startsWith("PHONE_VERIFICATION") -> PhoneVerification(type)
                    type.startsWith("IDENTITY") -> Identity(type)
                    // Only Selfie, ProofOfResidence and Questionnaire take idDocSet details,
                    // namely videoRequired, captureMode and questionnaireDefId.
                    type.startsWith("SELFIE") -> Selfie(type, videoRequired)
                    type.startsWith("PROOF_OF_RESIDENCE") -> ProofOfResidence(type, captureMode)
                    type.startsWith("E_KYC") -> Ekyc(type)
                    type.startsWith("E_SIGN") -> ESign(type)
                    type.startsWith("QUESTIONNAIRE") -> Questionnaire(type, questionnaireDefId)
                    else -> UnknownData(type)
                }
            }
            else -> UnknownStep(stepDto.stepType)
        }
        // The restriction is passed through unchanged. Params and applicantReview stay null when
        // the DTO lacks them, and only the three listed param fields are carried into SdkParams.
        return ServerNavigationState(
            navigation = navigation,
            step = SdkNavigationStep(
                stepType = step,
                data = NavigationStepData(
                    restriction = stepDto.restriction,
                ),
            ),
            version = dto.version,
            params = dto.params?.let { SdkParams(
                documentsByCountries = it.documentsByCountries,
                tinCountryInfo = it.tinCountryInfo,
                passiveLiveness = it.passiveLiveness,
            ) },
            applicantReview = dto.applicantReview?.let { ApplicantReview(it.levelName) },
        )
    }
}
