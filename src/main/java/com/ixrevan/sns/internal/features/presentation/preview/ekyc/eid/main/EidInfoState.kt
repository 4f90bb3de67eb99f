/*
 * Holds the texts, icon and button action for an informational eID screen; moreInfo alone defaults
 * to null, and analytics go up to BaseEidState.
 */
package com.ixrevan.sns.internal.features.presentation.preview.ekyc.eid.main

import com.ixrevan.sns.core.data.listener.SNSIconHandler

internal data class EidInfoState(
    val title: String?,
    val subtitle: String?,
    val moreInfo: String? = null,
    val buttonText: String?,
    val icon: SNSIconHandler.SNSEidIcons?,
    val buttonAction: EidAction?,
    override val analyticsWrapper: AnalyticsWrapper
) : BaseEidState(analyticsWrapper)
