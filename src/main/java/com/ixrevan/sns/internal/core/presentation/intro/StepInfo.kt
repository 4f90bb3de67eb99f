package com.ixrevan.sns.internal.core.presentation.intro

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** The step an intro is shown for: its name, scene, document type and one more detail (country, message). */
@Parcelize
data class StepInfo(
    val step: String,
    val scene: String?,
    val documentType: String?,
    val extra: String?,
) : Parcelable
