package com.ixrevan.sns.internal.features.presentation.restrictions

import com.ixrevan.sns.core.presentation.base.ViewIntent

/** The restrictions screen's button: reload the restriction, or close the SDK. */
internal sealed interface ButtonAction : ViewIntent

internal data object ReloadAction : ButtonAction

internal data object CloseAction : ButtonAction
