package com.ixrevan.sns.core.widget

import android.content.Context
import android.util.AttributeSet
import androidx.core.content.ContextCompat
import com.ixrevan.sns.R
import com.ixrevan.sns.core.presentation.helper.ThemeResolver
import com.ixrevan.sns.internal.core.common.isDarkMode
import com.ixrevan.sns.internal.core.presentation.widget.SNSStepState
import com.ixrevan.sns.internal.core.presentation.widget.SNSStepStateHolder

/**
 * An intro row (do / don't and the like): its icon is tinted by the row's step state, from the
 * theme's state colours or the SDK's.
 */
open class SNSIntroItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0,
) : SNSListItemView(context, attrs, defStyleAttr, defStyleRes), SNSStepStateHolder {

    init {
        val tint = ContextCompat.getColorStateList(context, R.color.sns_step_state_tint)
        iconView.imageTintList = ThemeResolver.createStateColorList(!resources.configuration.isDarkMode(), null, tint) ?: tint
    }

    override fun getSNSStepState(): SNSStepState = iconView.getSNSStepState()

    override fun setSNSStepState(state: SNSStepState) = iconView.setSNSStepState(state)
}
