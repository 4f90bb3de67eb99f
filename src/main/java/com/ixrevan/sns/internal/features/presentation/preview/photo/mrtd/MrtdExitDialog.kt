/*
 * Shows an exit confirmation dialog for MrtdReadFragment, driven by the CaptureHintState stream of
 * a lazily created ExitConfirmationStateHolder. onCreateViewHook hands that holder to observeState
 * with handleResult, so ShowEvent opens the dialog and DismissEvent closes it when visible. Each
 * button logs an analytics event, clears the holder's exitConfirmation flag and then runs the
 * holder's onConfirm or onCancel callback, while showing and dismissing are logged through the
 * fragment's analytics delegate.
 */
package com.ixrevan.sns.internal.features.presentation.preview.photo.mrtd

import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import com.ixrevan.sns.core.widget.SNSAlertDialogBuilder
import com.ixrevan.sns.internal.core.analytics.Control
import com.ixrevan.sns.internal.core.analytics.Popup
import com.ixrevan.sns.internal.core.presentation.common.AlertDialogDelegate
import com.ixrevan.sns.internal.features.data.repository.dynamic.LocalizedStrings

internal class MrtdExitDialog(
    fragment: MrtdReadFragment,
    stateFactory: () -> ExitConfirmationStateHolder,
) : AlertDialogDelegate(fragment) {

    override val logTag: String = "MrtdExitConfirmation"

    /**
     * The factory runs on first access, from onCreateViewHook or a button click, not when the
     * dialog delegate is built.
     */
    private val stateLazy = lazy(stateFactory)

    override fun createDialog(strings: LocalizedStrings): AlertDialog? {
        val context = fragment.requireActivity()
        // The dialog is built non-cancelable, so back or an outside tap cannot close it; only the
        // buttons or a DismissEvent do.
        return SNSAlertDialogBuilder(context)
            .setMessage(strings.getString("sns_mrtdscan_alert_aboutToExit"))
            .setPositiveButton(strings.getString("sns_alert_action_confirm")) {
                    d, w -> onConfirmClicked(d, w)
            }
            .setNegativeButton(strings.getString("sns_alert_action_cancel")) {
                    d, w -> onCancelClicked(d, w)
            }
            .setCancelable(false)
            .create()
    }

    override fun onCreateViewHook() {
        observeState(stateLazy.value, ::handleResult)
    }

    private fun handleResult(state: CaptureHintState) {
        when (state) {
            // Dismiss is skipped when the dialog was never created or is already hidden.
            DismissEvent -> dialog?.takeIf { it.isShowing }?.dismiss()
            ShowEvent -> show()
        }
    }

    override fun onShown() {
        fragment.analyticsDelegate.logPopupShown(fragment.screen, fragment.idDocSetType, params = mapOf("fromScreen" to fragment.screen), Popup.MrtdExitPopup)
    }

    override fun onDismissed() {
        fragment.analyticsDelegate.logPopupEvent(fragment.screen, fragment.idDocSetType, params = mapOf("fromScreen" to fragment.screen), popup = Popup.MrtdExitPopup)
    }

    private fun onConfirmClicked(d: DialogInterface, w: Int) {
        fragment.analyticsDelegate.sendPopupEvent(fragment.screen, fragment.idDocSetType, Control.ConfirmButton, params = mapOf("fromScreen" to fragment.screen), Popup.MrtdExitPopup)
        // The flag is cleared before onConfirm runs, so the saved state no longer asks for the
        // dialog.
        stateLazy.value.run {
            exitConfirmation.setValue(false)
            onConfirm()
        }
    }

    private fun onCancelClicked(d: DialogInterface, w: Int) {
        fragment.analyticsDelegate.sendPopupEvent(fragment.screen, fragment.idDocSetType, Control.CancelButton, params = mapOf("fromScreen" to fragment.screen), Popup.MrtdExitPopup)
        stateLazy.value.run {
            exitConfirmation.setValue(false)
            onCancel()
        }
    }

}
