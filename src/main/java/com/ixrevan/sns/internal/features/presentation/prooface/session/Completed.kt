/*
 * Terminal session state holding an optional blurred image and a slow-connection flag.
 */
package com.ixrevan.sns.internal.features.presentation.prooface.session

import android.graphics.Bitmap

internal data class Completed(
    val blurredImage: Bitmap?,
    val slowConnection: Boolean,
) : SessionState
