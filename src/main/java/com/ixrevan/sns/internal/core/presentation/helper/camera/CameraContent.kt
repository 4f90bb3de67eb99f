package com.ixrevan.sns.internal.core.presentation.helper.camera

/** What a camera screen shows over the camera: the step's intro or its brief and details. */
internal abstract class CameraContent
