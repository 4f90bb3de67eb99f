package com.ixrevan.sns.internal.features.presentation.common

import com.ixrevan.sns.core.presentation.base.ViewIntent
import java.io.File

/**
 * Intent carrying a file and its rotation from the rotation screen.
 */
internal data class ImageRotationChanged(val file: File, val rotation: Int) : ViewIntent
