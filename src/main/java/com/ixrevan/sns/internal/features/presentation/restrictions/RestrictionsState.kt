package com.ixrevan.sns.internal.features.presentation.restrictions

import com.ixrevan.sns.core.presentation.base.ViewState

/** What the restrictions screen renders. */
internal sealed class RestrictionsState : ViewState
