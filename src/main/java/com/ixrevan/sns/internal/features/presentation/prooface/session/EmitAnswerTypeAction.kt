/*
 * Each call emits the answer type fixed at construction into the session's answerTypeState.
 */
package com.ixrevan.sns.internal.features.presentation.prooface.session

import com.ixrevan.sns.internal.features.data.model.common.AnswerType

internal class EmitAnswerTypeAction(
    private val viewModel: ImageGatheringSession,
    private val answerType: AnswerType
) {

    suspend operator fun invoke() {
        viewModel.answerTypeState.emit(answerType)
    }
}
