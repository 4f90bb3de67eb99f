/*
 * Parcelable permission-check state: the permissions to check, whether runtime permissions were
 * already requested, whether the set changed, and an attempt counter.
 */
package com.ixrevan.sns.internal.core.presentation.android

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
internal data class CheckingState(
    val permissions: Set<PermissionItem>,
    val askedForRuntimePermissions: Boolean,
    val permissionsChanged: Boolean,
    internal val attempt: Int,
) : PermissionState, Parcelable {

    /**
     * Printed as "Checking(...)" rather than with the class name.
     */
    override fun toString(): String =
        "Checking(permissions=$permissions, askedForRuntimePermissions=$askedForRuntimePermissions, " +
            "permissionsChanged=$permissionsChanged, attempt=$attempt)"
}
