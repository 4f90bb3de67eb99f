/*
 * Maps the current eID step to the state object the screen renders. Invoked with the step, an
 * optional progress value and an optional status text, it fetches localized strings by key, builds
 * one AnalyticsWrapper for the step, and picks a state type with a when on the step: PIN choice,
 * legal info, success, CAN prompt or NFC scanning. Status text is read only by the three NFC
 * branches, and progress only by NfcProgress.
 */
package com.ixrevan.sns.internal.features.presentation.preview.ekyc.eid.main

import com.ixrevan.sns.core.data.listener.SNSIconHandler

/**
 * Builds the screen state from the current eID step, the scan progress and the status text.
 */
internal class EidScreenStateLambda(
    private val viewModel: EidMainViewModel,
) : suspend (BaseParcelable, Int?, String?) -> BaseEidState {

    override suspend fun invoke(state: BaseParcelable, progress: Int?, statusText: String?): BaseEidState {
        // Fetched before the when, so it is looked up even for steps that never show it; each NFC
        // branch falls back to it when statusText is null.
        val defaultStatus = viewModel.getString("sns_eid_nfcScan_hint_searching")

        // Inside this block the unqualified getString calls resolve against the receiver from
        // getStrings(), not against viewModel.getString used just above.
        with(viewModel.getStrings()) {
            // The screen name comes from EidMainViewModel.screenName(state); only a CanPrompt step
            // adds the reason eidCanRequired, even when the CAN was wrong, and every other step
            // sends an empty map.
            val analyticsWrapper = AnalyticsWrapper(
                screen = EidMainViewModel.screenName(state),
                payload = if (state is CanPrompt) mapOf("reason" to "eidCanRequired") else emptyMap()
            )
            // With no else branch, this when compiles only while it covers every step kind, so
            // adding a new step requires a branch here.
            return when (state) {
                PinSelection -> EidPinTypeSelectionState(
                    title = getString("sns_eid_pinSelection_title"),
                    subtitle = getString("sns_eid_pinSelection_subtitle"),
                    pinTypeText = getString("sns_eid_pinSelection_action_pinInfo"),
                    sixDigitPin = getString("sns_eid_pinSelection_action_proceedToIdent"),
                    fiveDigitPin = getString("sns_eid_pinSelection_action_changeTransportPin"),
                    analyticsWrapper = analyticsWrapper
                )

                // The continue button carries RequestPinEvent(null), and the info button keeps its
                // LearnMoreAction default.
                NavigateAction -> EidLegalInfoState(
                    title = getString("sns_eid_identInfo_title"),
                    subtitle = getString("sns_eid_identInfo_subtitle"),
                    infoButtonText = getString("sns_eid_identInfo_action_learnMore"),
                    buttonText = getString("sns_eid_identInfo_action_continue"),
                    buttonAction = RequestPinEvent(null),
                    analyticsWrapper = analyticsWrapper
                )

                // Uses the DONE icon's imageName and UnlockContinueAction; PinChangeSuccess below
                // differs only in its texts and in using ContinueAction.
                UnlockSuccess -> {
                    EidSuccessState(
                        title = getString("sns_eid_unlockSuccess_title"),
                        text = getString("sns_eid_unlockSuccess_subtitle"),
                        icon = SNSIconHandler.SNSEidIcons.DONE.imageName,
                        buttonText = getString("sns_eid_unlockSuccess_action_continue"),
                        buttonAction = UnlockContinueAction,
                        analyticsWrapper = analyticsWrapper
                    )
                }

                is CanPrompt -> {
                    // wrongCan changes only the three texts; the CAN icon and the button action
                    // taken from state.action are the same on both paths.
                    if (state.wrongCan) {
                        EidInfoState(
                            title = getString("sns_eid_error_wrongCan_title"),
                            subtitle = getString("sns_eid_error_wrongCan_subtitle"),
                            buttonText = getString("sns_eid_error_wrongCan_action"),
                            icon = SNSIconHandler.SNSEidIcons.CAN,
                            buttonAction = state.action,
                            analyticsWrapper = analyticsWrapper
                        )
                    } else {
                        EidInfoState(
                            title = getString("sns_eid_canRequired_title"),
                            subtitle = getString("sns_eid_canRequired_subtitle"),
                            buttonText = getString("sns_eid_canRequired_action"),
                            icon = SNSIconHandler.SNSEidIcons.CAN,
                            buttonAction = state.action,
                            analyticsWrapper = analyticsWrapper
                        )
                    }
                }

                // The only scanning step that passes progress through; its cancel button triggers
                // CancelScanAction.
                NfcProgress -> EidScanningState(
                    title = getString("sns_eid_nfcScan_title"),
                    subtitle = getString("sns_eid_nfcScan_subtitle"),
                    status = statusText ?: defaultStatus,
                    progress = progress,
                    buttonText = getString("sns_alert_action_cancel"),
                    buttonAction = CancelScanAction,
                    animationChip = getString("sns_mrtdscan2_animation_chip"),
                    animationPhone = getString("sns_mrtdscan2_animation_phone"),
                    analyticsWrapper = analyticsWrapper
                )

                // Same texts as NfcProgress, but progress is null and the cancel button maps to
                // CancelAction.
                NfcScan -> EidScanningState(
                    title = getString("sns_eid_nfcScan_title"),
                    subtitle = getString("sns_eid_nfcScan_subtitle"),
                    status = statusText ?: defaultStatus,
                    progress = null,
                    buttonText = getString("sns_alert_action_cancel"),
                    buttonAction = CancelAction,
                    animationChip = getString("sns_mrtdscan2_animation_chip"),
                    animationPhone = getString("sns_mrtdscan2_animation_phone"),
                    analyticsWrapper = analyticsWrapper
                )

                // While reading, progress stays null and the cancel-labelled button sends
                // StopScanAction.
                NfcReading -> EidScanningState(
                    title = getString("sns_eid_nfcScan_title"),
                    subtitle = getString("sns_eid_nfcScan_subtitle"),
                    status = statusText ?: defaultStatus,
                    progress = null,
                    buttonText = getString("sns_alert_action_cancel"),
                    buttonAction = StopScanAction,
                    animationChip = getString("sns_mrtdscan2_animation_chip"),
                    animationPhone = getString("sns_mrtdscan2_animation_phone"),
                    analyticsWrapper = analyticsWrapper
                )

                PinChangeSuccess -> EidSuccessState(
                    title = getString("sns_eid_pinChangeSuccess_title"),
                    text = getString("sns_eid_pinChangeSuccess_subtitle"),
                    icon = SNSIconHandler.SNSEidIcons.DONE.imageName,
                    buttonText = getString("sns_eid_pinChangeSuccess_action_continue"),
                    buttonAction = ContinueAction,
                    analyticsWrapper = analyticsWrapper
                )
            }
        }
    }
}
