package com.ixrevan.sns.internal.features.presentation.common

import android.os.Parcelable
import com.ixrevan.sns.core.presentation.base.ViewIntent

/**
 * Intent telling whether the instructions step succeeded, together with its payload, which may be
 * missing.
 */
internal data class OnInstructionsShowed(
	val success: Boolean,
	val payload: Parcelable?
) : ViewIntent
