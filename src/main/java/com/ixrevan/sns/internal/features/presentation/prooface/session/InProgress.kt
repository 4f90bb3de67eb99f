/*
 * Session state pairing a current status with the answer type received.
 */
package com.ixrevan.sns.internal.features.presentation.prooface.session

import com.ixrevan.sns.internal.features.data.model.common.AnswerType

internal data class InProgress(
    val status: SessionStatus,
    val answer: AnswerType,
) : SessionState
