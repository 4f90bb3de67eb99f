/*
 * Holds an info panel's icon together with its optional title, two subtitles and divider text.
 */
package com.ixrevan.sns.internal.features.presentation.geo

import com.ixrevan.sns.core.data.listener.SNSIconHandler

internal data class InfoPanel(
    val icon: SNSIconHandler.SNSCommonIcons,
    val title: CharSequence?,
    val subtitle1: CharSequence?,
    val dividerText: CharSequence?,
    val subtitle2: CharSequence?
)
