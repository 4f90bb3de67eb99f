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

    private var stepState: SNSStepState = SNSStepState.INIT

    override fun getSNSStepState(): SNSStepState = stepState

    override fun setSNSStepState(state: SNSStepState) {
        if (state != stepState) {
            stepState = state
            refreshDrawableState()
        }
    }

    override fun onCreateDrawableState(extraSpace: Int): IntArray =
        // Called from the super constructor, before stepState is set.
        @Suppress("SENSELESS_COMPARISON")
        mergeDrawableStates(super.onCreateDrawableState(extraSpace + 1), intArrayOf((stepState ?: SNSStepState.INIT).attr))
}
