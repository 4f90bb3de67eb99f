package com.ixrevan.sns.internal.features.presentation.main

import android.os.Parcelable
import com.ixrevan.sns.internal.core.common.NavigationCallback
import com.ixrevan.sns.internal.features.data.model.common.QuestionnaireDetails
import com.ixrevan.sns.internal.features.presentation.main.navigation.ServerNavigationRouter.ReinitReason

/**
 * How a screen continues the session: an action after its instructions, or, once what held the
 * applicant back has passed, the navigation fetched again.
 */
internal class CaptureContinuation(private val activity: SNSAppActivity) : NavigationCallback {

    /** Shows the instructions of [details], then hands [action] back under [requestKey]. */
    fun submitAction(details: QuestionnaireDetails, action: Parcelable, requestKey: String?) {
        activity.instructionsNavigator.showInstructions(details, action, requestKey)
    }

    override fun close() {
        activity.viewModel.reinitialize(ReinitReason.RestrictionPassed)
    }
}
