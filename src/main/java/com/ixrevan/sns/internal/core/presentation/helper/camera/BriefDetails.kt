/*
 * Camera content carrying title, brief and details text, plus the step they belong to.
 */
package com.ixrevan.sns.internal.core.presentation.helper.camera

import com.ixrevan.sns.internal.core.presentation.intro.StepInfo

internal data class BriefDetails(
    val title: String,
    val brief: String,
    val details: String,
    val stepInfo: StepInfo
) : CameraContent()
