package com.ixrevan.sns.internal.features.presentation.restrictions

/** What a reload found: a restriction still in place, none, or a failed fetch. */
internal sealed interface RestrictionState

internal data object NoRestriction : RestrictionState
