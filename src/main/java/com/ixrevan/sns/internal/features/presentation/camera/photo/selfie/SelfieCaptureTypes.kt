package com.ixrevan.sns.internal.features.presentation.camera.photo.selfie

import com.ixrevan.sns.core.presentation.base.BaseViewState
import com.ixrevan.sns.core.presentation.base.DelegatedViewEvent
import com.ixrevan.sns.core.presentation.base.ViewIntent
import java.io.File

/** The selfie camera's state: the camera itself shows all there is. */
internal class SelfieViewState : BaseViewState()

internal typealias SelfieCameraState = SelfieViewState

/** What the selfie camera's screen asks of its view model. */
internal abstract class CaptureIntent : ViewIntent

/** What the selfie camera's view model asks of the camera. */
internal abstract class CaptureEvent : DelegatedViewEvent

/** The shutter was pressed. */
internal data object TakePictureClicked : CaptureIntent()

internal typealias ManualShotRequested = TakePictureClicked

/** The camera took the picture into [file]. */
internal data class TakePictureEvent(val file: File) : CaptureIntent()

/** The camera asks the view model for [action]. */
internal data class CameraActionIntent(val action: ViewIntent) : CaptureIntent()

internal typealias ManualTakePicture = TakePicture
