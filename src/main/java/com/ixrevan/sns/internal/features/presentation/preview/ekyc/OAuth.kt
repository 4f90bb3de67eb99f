/*
 * EkycState for an OAuth step, holding both URLs, the browser mode and a title.
 */
package com.ixrevan.sns.internal.features.presentation.preview.ekyc

internal data class OAuth(
    val url: String?,
    val callbackUrl: String?,
    val externalBrowserMode: Boolean,
    val title: String?
) : EkycState()
