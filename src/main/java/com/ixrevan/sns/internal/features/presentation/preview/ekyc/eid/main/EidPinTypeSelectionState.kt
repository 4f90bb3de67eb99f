/*
 * Holds the texts for choosing a PIN path; all three actions default to fixed objects, so callers
 * such as EidScreenStateLambda pass only texts and analytics.
 */
package com.ixrevan.sns.internal.features.presentation.preview.ekyc.eid.main

internal data class EidPinTypeSelectionState(
    val title: CharSequence?,
    val subtitle: CharSequence?,
    val pinTypeText: CharSequence?,
    val sixDigitPin: CharSequence?,
    val fiveDigitPin: CharSequence?,
    val sixDigitAction: ContinueAction = ContinueAction,
    val fiveDigitAction: FiveDigitPinAction = FiveDigitPinAction,
    val pinTypeAction: PinTypeInfoAction = PinTypeInfoAction,
    override val analyticsWrapper: AnalyticsWrapper
) : BaseEidState(analyticsWrapper)
