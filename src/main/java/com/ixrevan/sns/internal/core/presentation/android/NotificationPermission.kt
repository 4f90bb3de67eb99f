/*
 * Notification permission for one channel, passing a channel-specific name and the notifications
 * analytics payload to PermissionType.
 */
package com.ixrevan.sns.internal.core.presentation.android

import android.Manifest
import android.os.Build
import android.os.Parcelable
import com.ixrevan.sns.internal.core.analytics.PermissionPayload
import kotlinx.parcelize.Parcelize

/**
 * For channelId "chat" the name is "Notifications_chat"; below API 33 the runtime permission
 * passed is null.
 */
@Parcelize
internal data class NotificationPermission(
    val channelId: String,
) : PermissionType(
        "Notifications_$channelId",
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) Manifest.permission.POST_NOTIFICATIONS else null,
        PermissionPayload.NOTIFICATIONS,
    ),
    Parcelable {

    override fun toString(): String = "Notifications(channelId=$channelId)"
}
