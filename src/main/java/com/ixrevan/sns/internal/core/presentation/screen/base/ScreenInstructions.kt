/*
 * Maps an instructions resolver's answer onto this layer's InstructionResult values: NoNavigation,
 * Failure or Show. The holder's strings are checked first. The resolver is called only when they
 * exist. Each outcome the resolver returns maps to exactly one result.
 */
package com.ixrevan.sns.internal.core.presentation.screen.base

import com.ixrevan.sns.core.data.model.SNSGeneralException
import com.ixrevan.sns.core.presentation.base.BaseHolder
import com.ixrevan.sns.internal.core.presentation.screen.navigation.Instructions
import com.ixrevan.sns.internal.features.data.model.common.ErrorInfo
import com.ixrevan.sns.internal.features.data.model.common.QuestionnaireDetails
import com.ixrevan.sns.internal.features.presentation.main.instructions.Failure as InstructionFailure
import com.ixrevan.sns.internal.features.presentation.main.instructions.Instructions as InstructionsScreen
import com.ixrevan.sns.internal.features.presentation.main.instructions.InstructionsResolver
import com.ixrevan.sns.internal.features.presentation.main.instructions.InstructionsNotRequired as NoInstruction

/** Resolves whether an instructions screen should be shown for the given step. */
internal object ScreenInstructions {

    suspend fun resolveInstruction(
        resolver: InstructionsResolver,
        owner: BaseHolder,
        params: QuestionnaireDetails
    ): InstructionResult {
        // Without strings the resolver is never called. The failure wraps a general exception that
        // names the params and uses the step name as its document-set type.
        val strings = owner.strings ?: return Failure(
            ErrorInfo(
                SNSGeneralException("Strings unavailable for instructions: $params")
            ),
            params.stepName
        )

        // The when is an expression whose value is returned, so it needs a branch for every
        // resolver outcome.
        return when (val outcome = resolver.resolveInstructions(strings, params, null, null)) {
            // When no instructions are needed, the result is NoNavigation rather than a screen.
            NoInstruction -> NoNavigation
            is InstructionFailure -> Failure(outcome.error, outcome.idDocSetType)
            is InstructionsScreen -> Show(
                Instructions(
                    step = params.stepName,
                    scene = params.sceneName,
                    documentType = params.stepName,
                    countryCode = null
                )
            )
        }
    }
}
