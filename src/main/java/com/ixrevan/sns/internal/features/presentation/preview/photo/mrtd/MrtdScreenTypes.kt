package com.ixrevan.sns.internal.features.presentation.preview.photo.mrtd

import com.ixrevan.sns.core.presentation.base.ViewIntent
import com.ixrevan.sns.core.presentation.base.ViewState

/** The MRTD read screen's view states, one for each NFC state. */
internal sealed class ReadState : ViewState

/** A view state as the layout controller shows it. */
internal sealed class MrtdLayoutState

/** Whether the exit confirmation shows. */
internal sealed interface CaptureHintState

internal data object ShowEvent : CaptureHintState

internal data object DismissEvent : CaptureHintState

/**
 * The screen's intents: listen for the chip (start, retry), stop (cancel) and skip the read.
 */
internal sealed interface MrtdReadIntent : ViewIntent

internal data object StartListening : MrtdReadIntent

internal data object StopListening : MrtdReadIntent

internal data object SkipRead : MrtdReadIntent
