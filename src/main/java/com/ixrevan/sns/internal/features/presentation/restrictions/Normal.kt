/*
 * Restriction screen state holding the resolved title, subtitle, icon and button spec the fragment
 * draws.
 */
package com.ixrevan.sns.internal.features.presentation.restrictions

import com.ixrevan.sns.core.data.listener.SNSIconHandler

internal data class Normal(
    val title: CharSequence,
    val subtitle: CharSequence,
    val iconId: SNSIconHandler.SNSRestrictionsIcons,
    val action: ButtonSpec?
) : RestrictionsState()
