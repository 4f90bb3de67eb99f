package com.ixrevan.sns.internal.features.presentation.main

import com.ixrevan.sns.internal.features.data.model.common.Document
import com.ixrevan.sns.internal.features.data.model.common.QuestionnaireDetails
import com.ixrevan.sns.internal.features.data.model.common.ErrorInfo
import com.ixrevan.sns.internal.core.presentation.intro.IntroScene
import com.ixrevan.sns.internal.features.presentation.main.navigation.NavigationErrors

/**
 * Shows the screen of one server step inside [SNSAppActivity]. The router picks the presenter for
 * the step; [start] first offers the step's instructions (intro), and once they are done or not
 * needed, the instructions navigator calls [present], which shows the step's screen. A presenter
 * whose step has a screen overrides [present]; without one the step ends on the error screen.
 */
internal abstract class DocumentPresenter(val document: Document?) : SessionController {

    /** The step whose instructions are pending; null once they are done. */
    var pendingStep: String? = null

    /** The step's name in the instructions' keys: the document's idDocSet type. */
    open val stepName: String get() = document?.type?.value ?: "TYPE_UNKNOWN"

    override fun start(activity: SNSAppActivity) {
        pendingStep = stepName
        activity.instructionsNavigator.showInstructions(QuestionnaireDetails(stepName, IntroScene.INIT.sceneName), this, null)
    }

    open fun present(activity: SNSAppActivity) {
        activity.activityComponent.value.screenRouter.showError(
            ErrorInfo(NavigationErrors.noScreen(stepName), idDocSetType = stepName), stepName
        )
    }
}
