package com.ixrevan.sns.core.widget

import android.view.View
import com.ixrevan.sns.internal.core.presentation.widget.SNSStepState
import com.ixrevan.sns.internal.core.presentation.widget.SNSStepStateHolder

/**
 * Sets the step state of a stateful view; other views are left as they are.
 */
fun View.setSnsStepState(state: SNSStepState) {
    (this as? SNSStepStateHolder)?.setSNSStepState(state)
}
