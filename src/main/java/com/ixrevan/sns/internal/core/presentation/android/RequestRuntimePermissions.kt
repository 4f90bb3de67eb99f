package com.ixrevan.sns.internal.core.presentation.android

/**
 * State asking for the given runtime permissions.
 */
data class RequestRuntimePermissions(val permissions: Set<String>) : PermissionRequest2
