package com.ixrevan.sns.internal.features.presentation.camera.photo.document

import android.os.Parcelable
import com.ixrevan.sns.internal.core.presentation.camera.CameraFrameSource
import kotlinx.parcelize.Parcelize

/** A recording that ended before it was finalized, with the reason. */
@Parcelize
internal data class VideoRecordingInterrupted(val message: String) : CameraFrameSource(), Parcelable
