/*
 * Holds the texts for the eID legal-info screen; the info button defaults to the LearnMoreAction
 * object, while the main button carries a RequestPinEvent.
 */
package com.ixrevan.sns.internal.features.presentation.preview.ekyc.eid.main

internal data class EidLegalInfoState(
    val title: CharSequence?,
    val subtitle: CharSequence?,
    val infoButtonText: CharSequence?,
    val infoButtonAction: LearnMoreAction = LearnMoreAction,
    val buttonText: CharSequence?,
    val buttonAction: RequestPinEvent,
    override val analyticsWrapper: AnalyticsWrapper
) : BaseEidState(analyticsWrapper)
