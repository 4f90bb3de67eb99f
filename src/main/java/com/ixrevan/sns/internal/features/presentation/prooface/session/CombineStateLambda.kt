/*
 * Folds the session's four flow values into one UI state: a bitmap result when one exists,
 * otherwise an in-progress status paired with the answer.
 */
package com.ixrevan.sns.internal.features.presentation.prooface.session

import com.ixrevan.sns.internal.features.data.model.common.AnswerType

internal class CombineStateLambda {
    suspend operator fun invoke(
        sessionStatus: SessionState,
        answer: AnswerType,
        bitmap: BitmapResultState?,
        isCompleted: Boolean,
    ): Any {
        // A non-null bitmap result wins, and its stored completion flag is replaced by
        // isCompleted.
        return if (bitmap != null) {
            BitmapResultState(bitmap.bitmap, isCompleted)
        } else {
            InProgress(sessionStatus, answer)
        }
    }
}
