package com.ixrevan.sns.internal.features.presentation.common

import android.content.Context
import android.net.Uri
import com.ixrevan.sns.core.presentation.base.ViewIntent

/**
 * Intent for a gallery pick: the application context, the gallery type string from resources, and
 * the chosen uri.
 */
internal data class OnGalleryImagePicked(val appContext: Context, val mimeType: String?, val uri: Uri) : ViewIntent
