package com.ixrevan.sns.internal.features.presentation.main

import com.ixrevan.sns.internal.features.domain.navigation.model.WelcomeStep
import kotlinx.parcelize.Parcelize

/**
 * The status steps: welcome, verification in progress, verification completed. The welcome step
 * is its instructions (intro) screen, after which the navigation moves on; the others show the
 * applicant's status.
 */
@Parcelize
internal data object WaitingPresenter : DocumentPresenter(null) {
    override val stepName: String get() = "welcome"

    override fun start(activity: SNSAppActivity) {
        if (activity.viewModel.currentStep == WelcomeStep) super.start(activity) else present(activity)
    }

    override fun present(activity: SNSAppActivity) {
        if (activity.viewModel.currentStep == WelcomeStep) activity.viewModel.navigateNext()
        else activity.showScreen(StatusFragment(), "SNSStatusFragment")
    }
}
