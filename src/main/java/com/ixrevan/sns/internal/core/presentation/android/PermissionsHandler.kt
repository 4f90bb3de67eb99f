/*
 * Connects a PermissionRequester state machine to a fragment: the requester decides the next
 * state, and this handler carries out the Android side. onCreateViewHook registers the runtime
 * launcher and observes the requester's state. RequestRuntimePermissions moves the state to
 * AwaitingRuntimeResult and launches the system request, and ShowingSettingsDialog shows the
 * settings dialog. View creation, resume and the runtime result each recompute the ungranted items
 * and hand them to onSettingsResult or onRuntimeResult. The dialog either moves to
 * AwaitingSettingsResult and opens app settings, or resolves with DeniedResult.
 */
package com.ixrevan.sns.internal.core.presentation.android

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import com.ixrevan.sns.core.presentation.base.BaseHost
import com.ixrevan.sns.core.widget.SNSAlertDialogBuilder
import com.ixrevan.sns.internal.core.common.FlowUtils
import com.ixrevan.sns.internal.core.common.PermissionUtils
import com.ixrevan.sns.internal.core.presentation.common.AlertDialogDelegate
import com.ixrevan.sns.internal.features.data.repository.dynamic.LocalizedStrings

/**
 * Permission handler driven by the state of a [PermissionRequester].
 */
internal class PermissionsHandler(
    fragment: BaseHost,
    requesterProvider: () -> PermissionRequester,
) : AlertDialogDelegate(fragment) {

    override val logTag: String = "PermissionsHandler"

    private var permissionLauncher: ActivityResultLauncher<Array<String>>? = null

    /**
     * The provider is called only on first access, not at construction.
     */
    private val stateHolder by lazy { requesterProvider() }

    /**
     * Runs on every view creation, not only after a settings visit. Whether the report matters
     * depends on the requester's state, which is not checked here.
     */
    override fun onViewCreated() {
        // Re-check the currently ungranted permissions.
        stateHolder.onSettingsResult(getUngrantedPermissions())
    }

    override fun onResumed() {
        // Re-check the currently ungranted permissions.
        stateHolder.onSettingsResult(getUngrantedPermissions())
    }

    /**
     * Sets the requester's grantedPermissions to null whenever the fragment stops.
     */
    override fun onStopped() {
        // Clear the buffered granted permissions.
        stateHolder.grantedPermissions.value = null
    }

    override fun onCreateViewHook() {
        // The registry key joins the permissionItems names with "_" and then applies withUniqueId.
        // The registration lives only as long as the view.
        permissionLauncher = fragment.requireActivity().activityResultRegistry.register(
            stateHolder.permissionItems
                .joinToString("_") { it.name }
                .withUniqueId(),
            fragment.viewLifecycleOwner,
            ActivityResultContracts.RequestMultiplePermissions(),
            ::onPermissionsResult,
        )

        FlowUtils.observe(stateHolder.state, fragment.viewLifecycleOwner) { state ->
            when (state) {
                is RequestRuntimePermissions -> {
                    // Mark as awaiting the runtime result before launching the request.
                    stateHolder.mutableState.value = AwaitingRuntimeResult
                    permissionLauncher?.launch(state.permissions.toTypedArray())
                }
                is ShowingSettingsDialog -> {
                    // Show the app settings dialog.
                    show()
                }
                else -> {}
            }
        }
    }

    override fun onDestroyViewHook() {
        super.onDestroyViewHook()

        permissionLauncher?.unregister()
        permissionLauncher = null
    }

    /**
     * The result map is ignored. Grants are re-read from the system so that notification items are
     * judged by their channel state.
     */
    private fun onPermissionsResult(map: Map<String, Boolean>) {
        stateHolder.onRuntimeResult(getUngrantedPermissions())
    }

    /**
     * Notification items count as granted when their channel is enabled. Other items with a null
     * permission also count as granted and are left out of the result.
     */
    private fun getUngrantedPermissions(): Set<PermissionItem> {
        return stateHolder.permissionItems.filterNot { permission ->
            if (permission is NotificationPermission) {
                PermissionUtils.isNotificationEnabled(
                    context = fragment.requireContext(),
                    channelName = permission.channelId,
                )
            } else {
                val androidPermission = permission.permission ?: return@filterNot true
                ContextCompat.checkSelfPermission(
                    fragment.requireContext(),
                    androidPermission,
                ) == PackageManager.PERMISSION_GRANTED
            }
        }.toSet()
    }

    override fun createDialog(strings: LocalizedStrings): AlertDialog? {
        // Without a ShowingSettingsDialog state that has a non-null permission, no dialog is
        // built.
        val settingsDialog = stateHolder.state.value as? ShowingSettingsDialog ?: return null
        val permission = settingsDialog.permission ?: return null

        return SNSAlertDialogBuilder(fragment.requireContext())
            .setMessage(strings.getString(permission.message))
            .setCancelable(false)
            .setPositiveButton(strings.getString("sns_alert_action_settings")) { _, _ ->
                stateHolder.log("opened app settings")

                // The state changes before the settings screen opens, so on return the dialog is
                // not shown again. The next onResumed then reports the grants through
                // onSettingsResult.
                stateHolder.mutableState.value = AwaitingSettingsResult

                // Open the app's system settings page.
                val activity = fragment.requireActivity()
                val intent = Intent().apply {
                    action = ACTION_APPLICATION_DETAILS_SETTINGS
                    data = Uri.fromParts("package", activity.packageName, null)
                }
                activity.startActivity(intent)
            }
            .setNegativeButton(strings.getString("sns_alert_action_cancel")) { _, _ ->
                stateHolder.log("cancelled by user")

                // Cancelling ends the request with DeniedResult instead of returning to any
                // earlier state.
                stateHolder.resolve(DeniedResult)
            }
            .setOnCancelListener {
                stateHolder.log("cancelled by user")

                // Dismissing by cancel gives the same DeniedResult as the negative button.
                stateHolder.resolve(DeniedResult)
            }
            .create()
    }
}
