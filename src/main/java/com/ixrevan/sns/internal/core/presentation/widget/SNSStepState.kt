package com.ixrevan.sns.internal.core.presentation.widget

import com.ixrevan.sns.R

/**
 * The state of a verification step, shown by stateful views through their drawable state.
 */
enum class SNSStepState(val attr: Int) {
    INIT(R.attr.sns_stateInit),
    PENDING(R.attr.sns_statePending),
    APPROVED(R.attr.sns_stateApproved),
    REJECTED(R.attr.sns_stateRejected),
    PROCESSING(R.attr.sns_stateProcessing),
}

/**
 * A view that carries an [SNSStepState] in its drawable state.
 */
interface SNSStepStateHolder {
    fun getSNSStepState(): SNSStepState

    fun setSNSStepState(state: SNSStepState)

    fun getSnsStepDrawableState(): IntArray = intArrayOf(getSNSStepState().attr)
}
