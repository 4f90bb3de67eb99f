/*
 * Produces the single view state for a confirmation result and, on success, closes the
 * verification flow by itself. The title key is built from the identifier type and the outcome.
 * For example, PHONE with a failure gives "sns_confirmation_result_phone_failure_title", which is
 * then resolved through holder.strings. Failure also adds retry text, which the fragment uses to
 * show its button. Success instead schedules a Finished navigation event on the host after a fixed
 * delay.
 */
package com.ixrevan.sns.internal.features.presentation.verification2.status

import androidx.lifecycle.viewModelScope
import com.ixrevan.sns.core.data.listener.SNSIconHandler
import com.ixrevan.sns.core.presentation.base.BaseHolder
import com.ixrevan.sns.core.presentation.base.BaseViewModel
import com.ixrevan.sns.core.presentation.base.ViewModelConfig
import com.ixrevan.sns.internal.features.data.model.common.ValidationIdentifierType
import com.ixrevan.sns.internal.features.data.repository.common.CommonDataSource
import com.ixrevan.sns.internal.features.data.repository.dynamic.DynamicDataSource
import com.ixrevan.sns.internal.features.presentation.verification2.host.NavigationEvent
import com.ixrevan.sns.internal.features.presentation.verification2.host.VerificationHostViewModel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.launch
import kotlin.time.Duration.Companion.milliseconds

internal class ConfirmationStatusViewModel(
    val host: StatusParentViewModel,
    private val isSuccess: Boolean,
    private val identifierType: ValidationIdentifierType,
    commonDataSource: CommonDataSource,
    dynamicRepository: DynamicDataSource,
) : BaseViewModel<ViewState>(commonDataSource, dynamicRepository, ViewModelConfig(3)) {

    override fun buildViewStateFlow(holder: BaseHolder): Flow<ViewState> {
        val prefix = when (identifierType) {
            ValidationIdentifierType.EMAIL -> "email"
            ValidationIdentifierType.PHONE -> "phone"
        }
        val titleKey = if (isSuccess) {
            "sns_confirmation_result_${prefix}_success_title"
        } else {
            "sns_confirmation_result_${prefix}_failure_title"
        }

        // flowOf emits exactly one state and then completes. If holder.strings is null, both title
        // and button text are null. On failure, null button text makes the fragment hide the retry
        // button.
        return flowOf(
            ViewState(
                title = holder.strings?.getString(titleKey),
                icon = if (isSuccess) {
                    SNSIconHandler.SNSResultIcons.SUCCESS.imageName
                } else {
                    SNSIconHandler.SNSResultIcons.FAILURE.imageName
                },
                primaryButton = if (!isSuccess) {
                    holder.strings?.getString("sns_confirmation_result_action_tryAgain")
                } else {
                    null
                },
                isFailure = !isSuccess,
            )
        )
    }

    /**
     * Only a successful result schedules navigation. The coroutine is tied to viewModelScope, so
     * it is cancelled if the view model is cleared before two seconds pass. The host cast throws
     * for any other StatusParentViewModel type.
     */
    override fun onFirstAttach() {
        super.onFirstAttach()
        if (!isSuccess) return
        viewModelScope.launch {
            delay(RESULT_NAVIGATION_DELAY_MILLIS.milliseconds)
            (host as VerificationHostViewModel).eventDispatcher.handleNavigationEvent(NavigationEvent.Finished)
        }
    }

    internal companion object {
        /**
         * Time in milliseconds that a success result stays visible before Finished is dispatched.
         */
        private const val RESULT_NAVIGATION_DELAY_MILLIS = 2_000L
    }
}
