package com.ixrevan.sns.internal.features.presentation.main.instructions

/** What the resolver decides for a step: its instructions, none, or a failure. */
internal sealed interface InstructionsResult

internal data object InstructionsNotRequired : InstructionsResult
