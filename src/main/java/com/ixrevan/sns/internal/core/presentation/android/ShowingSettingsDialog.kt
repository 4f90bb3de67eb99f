package com.ixrevan.sns.internal.core.presentation.android

/**
 * State showing the settings dialog for a missing permission.
 */
data class ShowingSettingsDialog(val permission: MissingPermission) : PermissionRequest2
