/*
 * Requests a set of Android runtime and notification permissions from a fragment, and while some
 * stay ungranted it shows a dialog that either repeats the runtime request or opens a system
 * settings screen. requestPermissions drops excluded items and checks which remaining ones are
 * ungranted, then either calls onAllGranted or puts a CheckingState into the PermissionController.
 * The runtime launcher's result and the return from settings both re-check the grants and pass
 * them to updatePermissions. A boolean in the fragment arguments marks a pending settings visit:
 * while it is set, requestPermissions does nothing, and onResumed clears it. The launcher exists
 * only between onCreateViewHook and onDestroyViewHook.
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
import com.ixrevan.sns.internal.core.common.NotificationSettings
import com.ixrevan.sns.internal.core.common.PermissionUtils
import com.ixrevan.sns.internal.core.presentation.common.AlertDialogDelegate
import com.ixrevan.sns.internal.core.presentation.common.BooleanArgument
import com.ixrevan.sns.internal.core.presentation.common.BaseDelegate
import com.ixrevan.sns.internal.features.data.repository.dynamic.LocalizedStrings

/**
 * Permission handler driven by a [PermissionController] that shows an alert dialog
 * leading to the app settings for permissions that are still missing.
 */
internal class PermissionRequestHandler : AlertDialogDelegate {

    private val permissions: Set<PermissionItem>
    private val holderProvider: () -> PermissionController
    /**
     * An item for which this returns true is dropped before any grant check. The default keeps
     * every item.
     */
    private val exclusionFilter: (PermissionItem) -> Boolean
    internal val onAllGranted: () -> Unit
    private val onDenied: () -> Unit

    constructor(
        host: BaseHost,
        permissions: Set<PermissionItem>,
        holderProvider: () -> PermissionController,
        exclusionFilter: (PermissionItem) -> Boolean = { false },
        onAllGranted: () -> Unit = { },
        onDenied: () -> Unit,
    ) : super(host) {
        this.permissions = permissions
        this.holderProvider = holderProvider
        this.exclusionFilter = exclusionFilter
        this.onAllGranted = onAllGranted
        this.onDenied = onDenied
    }

    /**
     * Takes a BaseDelegate as host, with no exclusion filter and a no-op onAllGranted.
     */
    constructor(
        host: BaseDelegate,
        permissions: Set<PermissionItem>,
        holderProvider: () -> PermissionController,
        onDenied: () -> Unit,
    ) : this(host, permissions, holderProvider, { false }, { }, onDenied)

    constructor(
        host: BaseDelegate,
        permissions: Set<PermissionItem>,
        holderProvider: () -> PermissionController,
        exclusionFilter: (PermissionItem) -> Boolean,
        onAllGranted: () -> Unit,
        onDenied: () -> Unit,
    ) : super(host) {
        this.permissions = permissions
        this.holderProvider = holderProvider
        this.exclusionFilter = exclusionFilter
        this.onAllGranted = onAllGranted
        this.onDenied = onDenied
    }

    override val logTag: String = "Permission"

    /**
     * Set to true just before a settings screen opens and reset on the next resume. It is written
     * into the fragment arguments under its key passed through withUniqueId.
     */
    private val waitingForSettingsFlag = BooleanArgument("PERMISSION_WAITING_FOR_SETTINGS", false)

    internal var permissionLauncher: ActivityResultLauncher<Array<String>>? = null

    /**
     * The provider runs on first use rather than at construction, so it can depend on state that
     * is ready only once the view exists.
     */
    internal val stateHolder by lazy { holderProvider() }

    override fun onCreateViewHook() {
        // The registry key joins the item names with "_". For example, items named CAMERA and MIC
        // give "CAMERA_MIC" before withUniqueId. Tying the registration to viewLifecycleOwner ends
        // it together with the view.
        permissionLauncher = fragment.requireActivity().activityResultRegistry.register(
            permissions.joinToString("_") { it.name }.withUniqueId(),
            fragment.viewLifecycleOwner,
            ActivityResultContracts.RequestMultiplePermissions(),
            this::onPermissionsResult,
        )

        observeState(stateHolder, OnStateReference(this))
    }

    override fun onDestroyViewHook() {
        super.onDestroyViewHook()

        // Nulling the launcher makes the safe-call launch in the dialog a no-op once the view is
        // gone.
        permissionLauncher?.unregister()
        permissionLauncher = null
    }

    override fun onResumed() {
        // The flag is cleared before the re-check. The re-check passes askedForRuntimePermissions
        // = false because it follows a settings visit, not a runtime request.
        if (waitingForSettingsFlag.readBoolean(this)) {
            fragment.arguments?.putBoolean(waitingForSettingsFlag.key.withUniqueId(), false)

            val missingPermissions = getUngrantedPermissions(getMissingPermissions())
            stateHolder.updatePermissions(missingPermissions, askedForRuntimePermissions = false)
        }
    }

    fun requestPermissions() {
        // Ignoring requests during a settings visit keeps the pending round from being reset
        // before onResumed re-checks it.
        if (waitingForSettingsFlag.readBoolean(this)) {
            return
        }

        stateHolder.setState(ReadyState) // Reset the state

        val ungrantedPermissions = getUngrantedPermissions(getMissingPermissions())
        // When nothing is missing, the controller stays in ReadyState and only onAllGranted runs.
        if (ungrantedPermissions.isEmpty()) {
            onAllGranted()
            return
        }

        stateHolder.setState(CheckingState(ungrantedPermissions, false, false, 0))
    }

    /**
     * Returns the handled permissions, excluding those matched by the exclusion filter.
     */
    internal fun getMissingPermissions(): Set<PermissionItem> {
        return permissions
            .filterNot { exclusionFilter(it) }
            .toSet()
    }

    /**
     * Keeps the items that are not yet granted. A NotificationPermission counts as granted when
     * its channel is enabled. Any other item with a null permission counts as granted, so it is
     * dropped. For example, {camera denied, item with null permission} gives {camera}.
     */
    internal fun getUngrantedPermissions(missingPermissions: Set<PermissionItem>): Set<PermissionItem> {
        return missingPermissions.filterNot { permission ->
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

    /**
     * Returns a map of permission groups, keyed by [PermissionItem.groupKey], to whether all
     * permissions of the group are granted. Returns an empty map when the fragment has no context.
     */
    fun getPermissionStates(): Map<String, Boolean> {
        // Returning early avoids the requireContext calls below, which would throw once the
        // fragment is detached.
        fragment.context ?: return emptyMap()
        // A group maps to true only if every item in it is granted. Items with a null permission
        // count as granted, so an empty group or one with only such items gives true.
        val groups = permissions.groupBy { it.groupKey.value }
        return groups.mapValues { (_, items) ->
            items.all { item ->
                if (item is NotificationPermission) {
                    PermissionUtils.isNotificationEnabled(
                        context = fragment.requireContext(),
                        channelName = item.channelId
                    )
                } else {
                    val androidPermission = item.permission ?: return@all true
                    ContextCompat.checkSelfPermission(fragment.requireContext(), androidPermission) == PackageManager.PERMISSION_GRANTED
                }
            }
        }
    }

    /**
     * The result map is ignored. Grants are re-read from the system so that the exclusion filter
     * and the notification channel checks also apply.
     */
    private fun onPermissionsResult(map: Map<String, Boolean>) {
        val ungrantedPermissions = getUngrantedPermissions(getMissingPermissions())
        stateHolder.updatePermissions(ungrantedPermissions, askedForRuntimePermissions = true)
    }

    override fun createDialog(strings: LocalizedStrings): AlertDialog? {
        // A dialog is produced only in CheckingState, and only for the first MissingPermission in
        // the state's iteration order. Otherwise the method returns null.
        val state = stateHolder.state.value as? CheckingState ?: return null
        val permission = state.permissions.filterIsInstance<MissingPermission>().toSet().firstOrNull()
            ?: return null
        val message = permission.message
        return SNSAlertDialogBuilder(fragment.requireContext())
            .setMessage(strings.getString(message))
            .setCancelable(false)
            .setPositiveButton(strings.getString("sns_alert_action_settings")) { _, _ ->
                val androidPermission = permission.permission
                // Settings are used when there is no runtime permission to ask for, or when the
                // system would not show a rationale. The latter covers a permission that was never
                // asked for or was denied permanently.
                val fallbackToSettings = androidPermission == null ||
                    !fragment.shouldShowRequestPermissionRationale(androidPermission)

                if (fallbackToSettings) {
                    // Setting the flag before leaving makes the next onResumed re-check the
                    // grants.
                    fragment.arguments?.putBoolean(waitingForSettingsFlag.key.withUniqueId(), true)

                    if (permission is NotificationPermission) {
                        NotificationSettings.openNotificationSettings(fragment.requireActivity())
                    } else {
                        val activity = fragment.requireActivity()
                        val intent = Intent().apply {
                            action = ACTION_APPLICATION_DETAILS_SETTINGS
                            data = Uri.fromParts("package", activity.packageName, null)
                        }
                        activity.startActivity(intent)
                    }
                } else {
                    // Here androidPermission is non-null, because the fallback check is false. The
                    // result arrives in onPermissionsResult.
                    permissionLauncher?.launch(arrayOf(androidPermission))
                }
            }
            .setNegativeButton(strings.getString("sns_alert_action_cancel")) { _, _ ->
                stateHolder.setState(ReadyState)
                // The state is reset to ReadyState before onDenied runs, so a later
                // requestPermissions starts from scratch.
                onDenied()
            }
            .create()
    }
}
