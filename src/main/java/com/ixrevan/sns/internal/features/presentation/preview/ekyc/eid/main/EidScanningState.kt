/*
 * Holds what an NFC scan screen shows: texts, an optional progress value, a button with its
 * action, and the chip and phone animation labels.
 */
package com.ixrevan.sns.internal.features.presentation.preview.ekyc.eid.main

internal data class EidScanningState(
    val title: CharSequence?,
    val subtitle: CharSequence?,
    val status: CharSequence?,
    val progress: Int?,
    val buttonText: CharSequence?,
    val buttonAction: EidAction?,
    val animationChip: CharSequence?,
    val animationPhone: CharSequence?,
    override val analyticsWrapper: AnalyticsWrapper
) : BaseEidState(analyticsWrapper)
