/*
 * Shows a non-cancelable prompt asking the user to turn NFC on, and tracks the adapter state for
 * its host. When the view is created, it records the current state and registers a receiver for
 * adapter state broadcasts. When the view is destroyed, it unregisters that receiver. Every state
 * check goes through setNfcEnabled, which hides the prompt once NFC is on and reports only real
 * changes to the caller. Showing the popup, dismissing it and each button press are logged as
 * analytics events for the NFC request popup, with the host screen as the origin.
 */
package com.ixrevan.sns.internal.core.presentation.nfc

import android.content.Intent
import android.content.IntentFilter
import android.nfc.NfcAdapter
import android.provider.Settings
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import com.ixrevan.sns.core.widget.SNSAlertDialogBuilder
import com.ixrevan.sns.internal.core.analytics.Control
import com.ixrevan.sns.internal.core.analytics.Popup
import com.ixrevan.sns.internal.core.common.NfcAdapterStatus
import com.ixrevan.sns.internal.core.common.getNfcState
import com.ixrevan.sns.internal.core.presentation.common.AlertDialogDelegate
import com.ixrevan.sns.internal.features.data.repository.dynamic.LocalizedStrings
import com.ixrevan.sns.core.presentation.base.BaseHost
import com.ixrevan.sns.internal.core.presentation.common.BaseDelegate

internal class NfcDialog : AlertDialogDelegate {

    override val logTag: String = "NfcDialog"
    /**
     * Registered in onCreateViewHook for adapter state broadcasts and unregistered in
     * onDestroyViewHook; it is given this dialog when constructed.
     */
    private val nfcReceiver = ReflectionUtils(this)
    private val onStateChanged: (Boolean?) -> Unit
    private val onCancel: () -> Unit
    /**
     * Last reported NFC state; it starts as null, so the first setNfcEnabled call with true or
     * false always reaches onStateChanged.
     */
    private var nfcEnabled: Boolean? = null

    /**
     * Both constructors accept either host type, store the same two callbacks and hand the host to
     * the base delegate.
     */
    constructor(
        fragment: BaseHost,
        onStateChanged: (Boolean?) -> Unit,
        onCancel: () -> Unit
    ) : super(fragment) {
        this.onStateChanged = onStateChanged
        this.onCancel = onCancel
    }

    constructor(
        fragment: BaseDelegate,
        onStateChanged: (Boolean?) -> Unit,
        onCancel: () -> Unit
    ) : super(fragment) {
        this.onStateChanged = onStateChanged
        this.onCancel = onCancel
    }

    /**
     * Rechecks NFC on every resume, such as on return from the settings screen, so turning NFC on
     * there hides the prompt through setNfcEnabled.
     */
    override fun onResumed() {
        val nfcState = fragment.requireContext().getNfcState()
        setNfcEnabled(nfcState == NfcAdapterStatus.ON)

        if (fragment.requireContext().getNfcState() != NfcAdapterStatus.ON) {
            // When dialog is null the comparison is false, so show() is only called here when a
            // dialog exists and is hidden.
            if (dialog?.isShowing == false) show()
        }
    }

    override fun createDialog(strings: LocalizedStrings): AlertDialog {
        return SNSAlertDialogBuilder(fragment.requireActivity()).apply {
            // Back presses and outside taps cannot close it, so the user has to choose Settings or
            // Dismiss.
            setCancelable(false)
            setTitle(strings.getString("sns_dialog_nfc_title"))
            setMessage(strings.getString("sns_dialog_nfc_message"))
            setPositiveButton(strings.getString("sns_dialog_nfc_action_settings")) { _, _ -> onSettingsClicked() }
            setNegativeButton(strings.getString("sns_alert_action_dismiss")) { _, _ -> onDismissClicked() }
        }.create()
    }

    override fun onCreateViewHook() {
        setNfcEnabled(fragment.requireContext().getNfcState() == NfcAdapterStatus.ON)

        try {
            logDebug("Registering NFC receiver.")
            // The receiver is registered on the application context, which unregistration must
            // match; the exported flag lets the system's adapter state broadcast reach it.
            ContextCompat.registerReceiver(
                fragment.requireContext().applicationContext,
                nfcReceiver,
                IntentFilter(NfcAdapter.ACTION_ADAPTER_STATE_CHANGED),
                ContextCompat.RECEIVER_EXPORTED
            )
            logDebug("NFC receiver registered successfully.")
        } catch (e: Throwable) {
            // A registration failure is only logged, so state changes are then picked up only by
            // the checks in onResumed.
            logError("Receiver registering error", e)
        }
    }

    override fun onDestroyViewHook() {
        super.onDestroyViewHook()
        try {
            logDebug("Unregistering NFC receiver.")
            fragment.requireContext().applicationContext.unregisterReceiver(nfcReceiver)
            logDebug("NFC receiver unregistered successfully.")
        } catch (e: Throwable) {
            // Unregistering a receiver that was never registered throws; that case ends up here
            // and is only logged.
            logError("Receiver unregistering error", e)
        }
    }

    override fun onDismissed() {
        // Records the dismissal with no control attached, unlike the two button handlers.
        fragment.analyticsDelegate.logPopupEvent(
            screen = fragment.screen,
            idDocSetType = fragment.idDocSetType,
            params = mapOf(
                "fromScreen" to fragment.screen
            ),
            popup = Popup.NfcRequestPopup
        )
    }

    override fun onShown() {
        fragment.analyticsDelegate.logPopupShown(
            screen = fragment.screen,
            idDocSetType = fragment.idDocSetType,
            params = mapOf(
                "fromScreen" to fragment.screen
            ),
            popup = Popup.NfcRequestPopup
        )
    }

    private fun onSettingsClicked() {
        fragment.analyticsDelegate.logPopupEvent(
            screen = fragment.screen,
            idDocSetType = fragment.idDocSetType,
            control = Control.SettingsButton,
            params = mapOf(
                "fromScreen" to fragment.screen
            ),
            popup = Popup.NfcRequestPopup
        )
        // NEW_TASK starts the system NFC settings screen in its own task; onResumed rechecks the
        // state when the user comes back.
        val intent = Intent(Settings.ACTION_NFC_SETTINGS).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }
        fragment.requireActivity().startActivity(intent)
    }

    private fun onDismissClicked() {
        logDebug("MRTD screen: canceled - NFC disabled")
        fragment.analyticsDelegate.logPopupEvent(
            screen = fragment.screen,
            idDocSetType = fragment.idDocSetType,
            control = Control.DismissButton,
            params = mapOf(
                "fromScreen" to fragment.screen
            ),
            popup = Popup.NfcRequestPopup
        )
        // The caller's cancel handler runs only after the dismiss event has been logged.
        onCancel()
    }

    fun setNfcEnabled(nfcEnabled: Boolean?) {
        // The dismiss runs before the duplicate check, so a repeated true still closes a prompt
        // that was shown in between.
        if (nfcEnabled == true) dialog?.dismiss()
        // Example: the calls null, false, false, true give onStateChanged(false) and then
        // onStateChanged(true); the second false returns here.
        if (this.nfcEnabled == nfcEnabled) return
        this.nfcEnabled = nfcEnabled
        onStateChanged(nfcEnabled)
    }
}
