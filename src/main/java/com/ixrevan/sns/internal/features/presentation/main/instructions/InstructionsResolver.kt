/*
 * Decides whether an instructions screen must be shown before a verification step, and handles
 * what follows once that screen closes. resolveInstructions loads the applicant and config, may
 * store a pending payload in the saved state handle, and returns a Failure, an Instructions screen
 * state or InstructionsNotRequired. executeAfterInstructions reads that stored payload once and
 * turns it into the follow-up controller. A call to resolveInstructions with a non-null payload
 * must therefore come first; without one, executeAfterInstructions returns null.
 */
package com.ixrevan.sns.internal.features.presentation.main.instructions

import android.os.Parcelable
import androidx.lifecycle.SavedStateHandle
import com.ixrevan.sns.core.data.model.SNSGeneralException
import com.ixrevan.sns.internal.core.common.describe
import com.ixrevan.sns.internal.core.presentation.intro.IntroConfig
import com.ixrevan.sns.internal.core.presentation.intro.IntroScene
import com.ixrevan.sns.internal.core.presentation.intro.StepInfo
import com.ixrevan.sns.internal.core.presentation.screen.base.SavedStateValue
import com.ixrevan.sns.internal.ff.FeatureFlags
import com.ixrevan.sns.internal.features.data.model.common.AgreementConfig
import com.ixrevan.sns.internal.features.data.model.common.ApplicantData
import com.ixrevan.sns.internal.features.data.model.common.ApplicantHelper
import com.ixrevan.sns.internal.features.data.model.common.ErrorInfo
import com.ixrevan.sns.internal.features.data.model.common.QuestionnaireDetails
import com.ixrevan.sns.internal.features.data.repository.dynamic.DynamicRepository
import com.ixrevan.sns.internal.features.data.repository.dynamic.LocalizedStrings
import com.ixrevan.sns.internal.features.presentation.main.AfterInstructionsAction
import com.ixrevan.sns.internal.features.presentation.main.DocumentPresenter
import com.ixrevan.sns.internal.features.presentation.main.InstructionsScreenState
import com.ixrevan.sns.internal.features.presentation.main.SessionController
import com.ixrevan.sns.internal.log.AppLogger

internal class InstructionsResolver(
    handle: SavedStateHandle,
    private val repository: DynamicRepository,
    private val dismissedKeys: Set<String>,
) {
    /**
     * Payload and request key saved by resolveInstructions, kept under a fixed key in the saved
     * state handle; null when nothing is pending, and cleared by the first
     * executeAfterInstructions call.
     */
    private var pendingInstructionsData by SavedStateValue<PendingInstructionsData?>(
        handle,
        "KEY_AFTER_INSTRUCTIONS_DATA",
        null,
        false
    )

    suspend fun resolveInstructions(
        strings: LocalizedStrings,
        introParams: QuestionnaireDetails,
        payload: Parcelable?,
        instructionsRequestKey: String?,
    ): InstructionsResult {
        AppLogger.d(TAG, "resolveInstructions, introParams=$introParams, payload=$payload", null)

        // If either load yields no value, the whole call becomes a Failure and no payload is
        // stored.
        val applicant = repository.refreshApplicant(false).successValueOrNull()
        val config = repository.awaitConfig(false).successValueOrNull()

        return if (config == null || applicant == null) {
            AppLogger.e(TAG, "resolveInstructions: config or applicant is null. c=${config?.describe()}, a=${applicant?.describe()}", null)
            // When the step has no key, the failure is tagged TYPE_UNKNOWN.
            Failure(
                ErrorInfo(
                    SNSGeneralException("Resolve instructions error. Params - $introParams"),
                ),
                introParams.key ?: "TYPE_UNKNOWN"
            )
        } else {
            // The payload is stored before the decision is made, so it stays pending even when no
            // instructions are shown; a null payload leaves any earlier pending data in place.
            if (payload != null) {
                pendingInstructionsData = PendingInstructionsData(introParams, payload, instructionsRequestKey)
            }

            val instructionsIsRequired = isInstructionsRequired(introParams, config, applicant)
            // A step counts as already shown only when its stepName|sceneName|key string is in
            // dismissedKeys, so the same step in another scene is tracked on its own.
            val isInstructionsShown = dismissedKeys.contains(stepKey(introParams))
            // Lazy, so the && chain below builds the config only when instructions are required
            // and not yet shown; the log in the else branch still forces it.
            val introConfig by lazy { createIntroConfig(strings, config, introParams) }

            // All three must hold; missing intro resources alone are enough to skip the screen.
            if (instructionsIsRequired && !isInstructionsShown && introConfig.isAvailable()) {
                AppLogger.d(TAG, "resolveInstructions: instructions required", null)
                // With no error message, the step name is used instead.
                val errorMessageWithStepName = introParams.errorMessage ?: introParams.stepName

                Instructions(
                    InstructionsScreenState(StepInfo(introParams.stepName, introParams.sceneName, introParams.key, errorMessageWithStepName),
                        introParams.reuseScreen, introParams.extras)
                )
            } else {
                // Lists each reason that held, for example "not required  no resources  ".
                AppLogger.d(TAG, "resolveInstructions: no instructions expected: ${ if (instructionsIsRequired.not()) "not required  " else "" }${if (isInstructionsShown) "already shown  " else "" }${if (introConfig.isAvailable().not()) "no resources  " else "" }", null)
                InstructionsNotRequired
            }
        }
    }

    /**
     * Вызывается, когда инструкция была закрыта.
     *
     * [success] экран был закрыт успешно.
     */
    fun executeAfterInstructions(success: Boolean): SessionController? {
        AppLogger.d(TAG, "executeAfterInstructionsAction, success=$success", null)
        // Read and then cleared, so a second call returns null; the data is dropped even when a
        // missing request key makes this call return null.
        val instructionsDataValue = pendingInstructionsData ?: return null
        pendingInstructionsData = null
        // On success, a payload that is itself a SessionController is returned as is, after its
        // pendingStep is cleared if it is a DocumentPresenter; any other payload is wrapped in an
        // AfterInstructionsAction, which needs a saved request key.
        return if (success) {
            instructionsDataValue.payload.also {
                if (it is DocumentPresenter) {
                    it.pendingStep = null
                }
            } as? SessionController
                ?: AfterInstructionsAction(
                    success = true,
                    instructionsDataValue.payload,
                    instructionsDataValue.instructionsRequestKey ?: return null,
                )

        } else {
            // When the screen was not closed successfully, the payload is always wrapped, and the
            // method again returns null if no request key was saved.
            AfterInstructionsAction(
                success = false,
                instructionsDataValue.payload,
                instructionsDataValue.instructionsRequestKey ?: return null
            )
        }
    }

    companion object {
        private const val TAG = "InstructionsResolver"

        /**
         * Matched as step name prefixes; these steps skip the config check and get no instructions
         * from it, except proof of residence while the old POA flag is on.
         */
        private val hardcodedSteps = arrayOf("VIDEO_IDENT", "PROOF_OF_RESIDENCE")

        private fun isInstructionsRequired(
            introParams: QuestionnaireDetails,
            config: AgreementConfig,
            applicant: ApplicantData
        ): Boolean {
            val orVideoIdent = introParams.stepName
                .let { it == "VIDEO_IDENT" && applicant.hasVideoIdent() }
            val orPaymentMethods = introParams.stepName.startsWith("PAYMENT_METHODS")
            val isOldPoa = introParams.stepName.startsWith("PROOF_OF_RESIDENCE") && FeatureFlags.oldPoa.isEnabled()
            val matchesHardcoded = hardcodedSteps.any { introParams.stepName.startsWith(it) }
            // The last argument is true only for the backside scan scene.
            val needAgreement = ApplicantHelper.shouldShowIntro(
                config,
                introParams.stepName,
                introParams.sceneName == IntroScene.SCAN_BACKSIDE.sceneName
            )
            // Example: PROOF_OF_RESIDENCE_2 with the flag off matches a hardcoded prefix, so this
            // is false whatever the config says; with the flag on, the result equals
            // needAgreement.
            val instructionsRequired = !((matchesHardcoded && !isOldPoa) || !needAgreement)
            // Either override forces instructions: the step named exactly VIDEO_IDENT when the
            // applicant has video ident, or any step starting with PAYMENT_METHODS.
            val resultOfcheck = instructionsRequired || orVideoIdent || orPaymentMethods
            AppLogger.d(TAG, "instructionsRequired: step=${introParams.stepName}, scene=${introParams.sceneName}, matchesHardcoded=$matchesHardcoded, isOldPoa=$isOldPoa, config.showIntroScreen=$needAgreement \u2192 required=$instructionsRequired (orVideoIdent=$orVideoIdent, orPaymentMethods=$orPaymentMethods) result=$resultOfcheck", null)
            return resultOfcheck
        }

        /**
         * Joins the three fields with |; for example, step ID_CARD, scene front and key k1 give
         * ID_CARD|front|k1.
         */
        fun stepKey(introParams: QuestionnaireDetails): String {
            return introParams.stepName + "|" + introParams.sceneName + "|" + introParams.key
        }

        private fun createIntroConfig(
            strings: LocalizedStrings,
            agreementConfig: AgreementConfig,
            introResolverResult: QuestionnaireDetails,
        ): IntroConfig {
            // idDocSetType takes the step name and verificationStep takes the key; the second
            // instruction is never disabled here.
            return IntroConfig(
                strings = strings,
                agreements = agreementConfig.agreements,
                idDocSetType = introResolverResult.stepName,
                verificationStep = introResolverResult.key,
                sceneName = introResolverResult.sceneName,
                disableSecondInstruction = false,
            )
        }
    }
}
