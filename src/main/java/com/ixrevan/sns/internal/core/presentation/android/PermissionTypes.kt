package com.ixrevan.sns.internal.core.presentation.android

import android.Manifest
import android.os.Parcelable
import com.ixrevan.sns.internal.core.analytics.PermissionPayload
import kotlinx.parcelize.Parcelize

/**
 * One permission that a screen needs. [permission] is the Android runtime permission, or null
 * when there is none to ask for; [payload] is the key that analytics report it under.
 */
interface PermissionItem : Parcelable {
    val id: String
    val permission: String?
    val payload: PermissionPayload

    val name: String get() = id

    /** Items of one group are reported together (getPermissionStates). */
    val groupKey: PermissionPayload get() = payload
}

abstract class PermissionType(
    override val id: String,
    override val permission: String?,
    override val payload: PermissionPayload,
) : PermissionItem

/**
 * A permission that the screen can't go on without: while it is denied, a dialog with the
 * [message] (a strings key) leads the user to the settings. The screens that ask for one
 * declare it.
 */
interface MissingPermission : PermissionItem {
    val message: String
}

/** The camera, which the capture screens can't go on without. */
@Parcelize
internal data object CameraPermission :
    PermissionType("camera", Manifest.permission.CAMERA, PermissionPayload.CAMERA), MissingPermission {
    override val message: String get() = "sns_alert_lackOfCameraPermissions"
}

/** The microphone of the video selfie: asked for with the camera; without it the video has no sound. */
@Parcelize
internal data object MicrophonePermission :
    PermissionType("microphone", Manifest.permission.RECORD_AUDIO, PermissionPayload.MICROPHONE)

/** A permission granted only on the app's settings page. */
interface AppSettingsPermission : MissingPermission

/** A special access (e.g. write settings) granted on its own system page. */
interface SpecialAccessPermission : MissingPermission

/** State of a [PermissionController]. */
internal sealed interface PermissionState : Parcelable

@Parcelize
internal data object ReadyState : PermissionState

/** State of a [PermissionRequester]. */
sealed interface PermissionRequest2

data object IdleState : PermissionRequest2

data object AwaitingRuntimeResult : PermissionRequest2

data object AwaitingSettingsResult : PermissionRequest2

sealed interface PermissionResult

data object GrantedResult : PermissionResult

data object DeniedResult : PermissionResult
