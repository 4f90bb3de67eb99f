/*
 * ConstraintLayout that holds a step state and adds it to its drawable state, so state-list
 * backgrounds can react to each step. Before any state is set, the getter reports INIT and the
 * drawable state carries sns_stateInit. Each real change refreshes the drawable state and also
 * pushes the step state array straight to the background.
 */
package com.ixrevan.sns.core.widget

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import com.ixrevan.sns.R
import com.ixrevan.sns.internal.core.presentation.widget.SNSStepState
import com.ixrevan.sns.internal.core.presentation.widget.SNSStepStateHolder

open class SNSStatefulConstraintLayout : ConstraintLayout, SNSStepStateHolder {

    constructor(context: Context) : this(context, null, R.attr.sns_BackgroundConstraintLayoutStyle)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, R.attr.sns_BackgroundConstraintLayoutStyle)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    private var stepState: SNSStepState? = null

    /**
     * A null field means no state has been set yet, and the getter maps that to INIT.
     */
    override fun getSNSStepState(): SNSStepState = stepState ?: SNSStepState.INIT

    override fun setSNSStepState(state: SNSStepState) {
        // Setting the same state again is ignored, which avoids redundant refreshes.
        if (state != stepState) {
            stepState = state
            refreshDrawableState()
            // This assigns the step state array alone, replacing the combined state that
            // refreshDrawableState just gave the background.
            background?.state = getSnsStepDrawableState()
        }
    }

    public override fun onCreateDrawableState(extraSpace: Int): IntArray {
        // One extra slot is reserved for the step state
        val drawableState = super.onCreateDrawableState(extraSpace + 1)
        // Before the first setSNSStepState call the merged entry is sns_stateInit. After it, the
        // entry comes from getSnsStepDrawableState.
        return mergeDrawableStates(drawableState, if (stepState != null) getSnsStepDrawableState() else intArrayOf(R.attr.sns_stateInit))
    }
}
