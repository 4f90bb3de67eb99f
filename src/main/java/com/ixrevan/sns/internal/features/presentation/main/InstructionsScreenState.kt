package com.ixrevan.sns.internal.features.presentation.main

import android.os.Bundle
import android.os.Parcelable
import com.ixrevan.sns.internal.core.presentation.intro.StepInfo
import kotlinx.parcelize.Parcelize

/** The instructions screen to show: for which step and scene, and its extras. */
@Parcelize
internal data class InstructionsScreenState(
    val stepInfo: StepInfo,
    val reuseScreen: Boolean,
    val extras: Bundle?,
) : Parcelable
