/*
 * Reacts to permission states by driving the handler; only CheckingState is handled and any other
 * state is ignored. It finds the ungranted permissions and reports changes to analytics. It then
 * launches a runtime request, calls the handler's show(), or moves the state holder to ReadyState
 * and calls onAllGranted.
 */
package com.ixrevan.sns.internal.core.presentation.android

import com.ixrevan.sns.internal.core.analytics.sendPermissionsEvent

internal class OnStateReference(private val receiver: PermissionRequestHandler) : Function1<PermissionState, Unit> {

    override fun invoke(state: PermissionState) {
        when (state) {
            is CheckingState -> {
                val ungrantedPermissions = receiver.getUngrantedPermissions(state.permissions)
                val hasAllPermissions = ungrantedPermissions.isEmpty()
                // True when no ungranted item is a MissingPermission.
                val hasAllInstantPermissions = ungrantedPermissions.filterIsInstance<MissingPermission>().toSet().isEmpty()

                // Analytics fire only when the checked set differed from the previous one.
                if (state.permissionsChanged) {
                    receiver.fragment.analyticsDelegate.sendPermissionsEvent(
                        mapOf("hasAllPermissions" to hasAllPermissions)
                    )
                }

                if (!hasAllPermissions) {
                    // Cases: not yet asked leads to a runtime request; asked with a
                    // MissingPermission still ungranted leads to show(); asked with only other
                    // items ungranted falls through to ReadyState.
                    if (!state.askedForRuntimePermissions || !hasAllInstantPermissions) {
                        if (!state.askedForRuntimePermissions) {
                            // Only items with a non-null runtime permission string can be
                            // launched; an empty list becomes null.
                            val permissions = ungrantedPermissions
                                .mapNotNull { it.permission }
                                .takeIf { it.isNotEmpty() }

                            if (permissions != null) {
                                receiver.permissionLauncher?.launch(permissions.toTypedArray())
                            } else {
                                // Nothing to request at runtime: re-check and mark the runtime request as done
                                val controller = receiver.stateHolder
                                val missingPermissions = receiver.getMissingPermissions()
                                val requestPermissions = receiver.getUngrantedPermissions(missingPermissions)

                                // Writes a new checking state with asked set to true, so a later
                                // check of that state takes the asked branch.
                                controller.updatePermissions(
                                    permissions = requestPermissions,
                                    askedForRuntimePermissions = true
                                )
                            }
                        } else {
                            receiver.show()
                        }
                    } else {
                        val controller = receiver.stateHolder
                        controller.setState(ReadyState)
                        receiver.onAllGranted()
                    }
                } else {
                    val controller = receiver.stateHolder
                    controller.setState(ReadyState)
                    receiver.onAllGranted()
                }
            }
            else -> Unit
        }
    }
}
