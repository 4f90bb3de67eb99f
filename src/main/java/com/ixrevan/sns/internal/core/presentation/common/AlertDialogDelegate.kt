/*
 * Shows one themed AlertDialog per delegate: show() loads localized strings from the fragment's
 * view model in the view lifecycle scope, then showDialog() swaps any earlier dialog for the one
 * the subclass builds in createDialog(). Show and dismiss events are logged and passed on to the
 * onShown and onDismissed hooks, and the dialog is dismissed and released when the view is
 * destroyed.
 */
package com.ixrevan.sns.internal.core.presentation.common

import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import com.ixrevan.sns.core.presentation.base.BaseHost
import com.ixrevan.sns.core.widget.SNSAlertDialogBuilder
import com.ixrevan.sns.internal.features.data.repository.dynamic.LocalizedStrings
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

internal abstract class AlertDialogDelegate : BaseDelegate {

    var dialog: AlertDialog? = null

    constructor(
        host: BaseHost
    ): super(host, null)

    constructor(
        parent: BaseDelegate
    ): super(parent.fragment, parent)

    override fun onDestroyViewHook() {
        dialog?.dismiss()
        dialog = null
    }

    open fun onShown() {
    }

    open fun onDismissed() {
    }

    abstract fun createDialog(strings: LocalizedStrings): AlertDialog?

    fun show() {
        // Only a visible dialog blocks a new one; a dialog that is held but already dismissed does
        // not.
        if (dialog?.isShowing == true) return

        fragment.viewLifecycleOwner.lifecycleScope.launch {
            val strings = fragment.viewModel.getStrings()
            // The view scope may be cancelled while the strings load, and then nothing is shown.
            if (isActive) {
                showDialog(strings)
            }
        }
    }

    private fun showDialog(strings: LocalizedStrings) {
        // If two show() calls overlap, each one dismisses whatever the other left, so only the
        // dialog built last stays.
        dialog?.dismiss()
        dialog = null

        dialog = createDialog(strings)?.apply {
            setOnShowListener(::onDialogShown)
            setOnDismissListener(::onDialogDismissed)
            SNSAlertDialogBuilder.showWithTheme(this)
        }
    }

    private fun onDialogShown(dialogInterface: DialogInterface) {
        logDebug("Showing dialog.")
        onShown()
    }

    private fun onDialogDismissed(dialogInterface: DialogInterface) {
        logDebug("Dismissing dialog.")
        onDismissed()
    }

}
