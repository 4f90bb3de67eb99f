package com.ixrevan.sns.internal.core.presentation.camera

import com.ixrevan.sns.core.presentation.base.ViewIntent

/** What the camera did that its screen's view model handles: [action] (a picture taken...). */
internal data class CameraActionEvent(val action: ViewIntent) : CameraEvent
