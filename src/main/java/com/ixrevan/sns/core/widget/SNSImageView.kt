package com.ixrevan.sns.core.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.ixrevan.sns.internal.core.presentation.widget.SNSStepState
import com.ixrevan.sns.internal.core.presentation.widget.SNSStepStateHolder

/**
 * Image view whose drawable state carries a step state, so a state colour list tints it by state.
 */
open class SNSImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : AppCompatImageView(context, attrs, defStyleAttr), SNSStepStateHolder {

    // Null until set: the super constructor asks for the drawable state before this is assigned.
    private var stepState: SNSStepState? = null

    override fun getSNSStepState(): SNSStepState = stepState ?: SNSStepState.INIT

    override fun setSNSStepState(state: SNSStepState) {
        if (state != stepState) {
            stepState = state
            refreshDrawableState()
        }
    }

    override fun onCreateDrawableState(extraSpace: Int): IntArray =
        mergeDrawableStates(super.onCreateDrawableState(extraSpace + 1), getSnsStepDrawableState())
}
