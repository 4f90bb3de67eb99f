/*
 * Hosts a bottom sheet whose view, sheet behavior, dim and theme come from the attached
 * component's controller, and reports analytics on show and dismiss. While component is null, the
 * view is null and show and dismiss do nothing beyond the base class. The controller's popupState
 * picks the analytics call: a ControlTarget tracks its target with the current screen, and a
 * PopupHolder is tracked as shown or closed.
 */
package com.ixrevan.sns.internal.core.presentation.bottomsheet

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.google.android.material.R
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

internal class AnalyticsBottomSheetFragment : BottomSheetDialogFragment() {

    /**
     * Must be set before the view is created; it is read again when the dialog is shown and when
     * it is dismissed.
     */
    var component: BottomSheetComponent? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return component?.controller?.createView(inflater, container)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Setup waits until the dialog is shown, when the sheet container holding the fragment's
        // view can be found.
        dialog.setOnShowListener { dialogInterface ->
            component?.let { component ->
                val bottomSheetDialog = dialogInterface as BottomSheetDialog
                // Rounded corners are kept on expand first, so the controller's own behavior
                // settings can still override this.
                bottomSheetDialog.behavior.apply {
                    setShouldRemoveExpandedCorners(false)
                    component.controller.configureBehavior(this)
                }
                BottomSheetController.applyDim(bottomSheetDialog)
                // The container is found by the Material library's sheet id; if it is missing, no
                // theme is applied.
                bottomSheetDialog.findViewById<FrameLayout>(R.id.design_bottom_sheet)?.let(component.controller::applyTheme)
                // Report the shown screen or popup to analytics
                val controller = component.controller
                when (val analytics = controller.popupState) {
                    is ControlTarget -> controller.fragment.analyticsDelegate.trackScreen(
                        analytics.target,
                        controller.fragment.analyticsDelegate.currentScreen
                    )
                    is PopupHolder -> controller.fragment.analyticsDelegate.trackPopupShown(analytics.popup)
                }
            }
        }
        return dialog
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
    }

    override fun onDismiss(dialog: DialogInterface) {
        // The base class runs first; for a ControlTarget the screen is tracked again, just as on
        // show.
        super.onDismiss(dialog)
        component?.let { component ->
            // Report the dismissed screen or popup to analytics
            val controller = component.controller
            when (val analytics = controller.popupState) {
                is ControlTarget -> controller.fragment.analyticsDelegate.trackScreen(
                    analytics.target,
                    controller.fragment.analyticsDelegate.currentScreen
                )
                is PopupHolder -> controller.fragment.analyticsDelegate.trackPopupClosed(analytics.popup)
            }
        }
    }
}
