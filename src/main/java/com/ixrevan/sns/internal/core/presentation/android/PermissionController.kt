/*
 * Keeps the permission state in a SavedStateHandle under one key, defaulting to ReadyState, and
 * exposes it as a StateFlow; setState and updatePermissions both write that key.
 */
package com.ixrevan.sns.internal.core.presentation.android

import androidx.lifecycle.SavedStateHandle
import com.ixrevan.sns.internal.core.presentation.common.StateHolder
import com.ixrevan.sns.internal.core.presentation.screen.base.SavedStateValue
import kotlinx.coroutines.flow.StateFlow

internal class PermissionController(
    handle: SavedStateHandle,
) : StateHolder<PermissionState> {

    val requester = SavedStateValue<PermissionState>(handle, "PERMISSION_CONTROLLER_STATE", ReadyState, false)

    /**
     * Same key as requester, so every setState write appears in this flow.
     */
    private val stateFlow: StateFlow<PermissionState> = handle.getStateFlow("PERMISSION_CONTROLLER_STATE", requester.value)

    override fun getState(): StateFlow<PermissionState> = stateFlow

    fun setState(state: PermissionState) {
        requester.handle[requester.key] = state
    }

    fun updatePermissions(
        permissions: Set<PermissionItem>,
        askedForRuntimePermissions: Boolean,
    ) {
        // Only a current CheckingState is updated; any other state returns without writing.
        // Example: attempt 2 becomes 3, permissionsChanged is true if the set differs, and
        // askedForRuntimePermissions can be set true but never cleared here.
        val checkingState = requester.value as? CheckingState
        setState(
            checkingState
                ?.copy(
                    permissions = permissions,
                    permissionsChanged = checkingState.permissions != permissions,
                    attempt = checkingState.attempt + 1,
                )
                ?.run {
                    // Marks that the runtime permissions have already been requested
                    if (askedForRuntimePermissions) copy(
                        askedForRuntimePermissions = true,
                    ) else this
                } ?: return,
        )
    }
}
