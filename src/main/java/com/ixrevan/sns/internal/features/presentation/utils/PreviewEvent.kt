package com.ixrevan.sns.internal.features.presentation.utils

import com.ixrevan.sns.core.presentation.base.ViewEvent

/** The step's document is ready: its capture starts at once (the sources are offered). */
internal data object PreviewEvent : ViewEvent
